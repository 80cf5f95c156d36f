/*
 * Holds the drawing state for a corner clip: paint, transfer mode, size, colour, radius and inset,
 * plus two radius arrays that updateRadii fills from radius and inset.
 */
package com.vivo.appsuggestion.component.widget.view;

import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.view.View;

public final class CornerClipHelper {
    public View view;
    public Paint paint;
    public PorterDuffXfermode xfermode;
    public float[] innerRadii;
    public float[] outerRadii;
    public float radius;
    public int width;
    public int height;
    public int color;
    public float inset;

    // Inner corners are the outer radius reduced by the inset
    public final void updateRadii() {
        // Both arrays must already hold at least eight floats, and every slot gets the same value
        // so all corners match. For example, radius 20 and inset 4 give 16 in each inner slot and
        // 20 in each outer slot. An inset larger than the radius gives negative inner values.
        float radius = this.radius;
        float inset = this.inset;
        float[] inner = this.innerRadii;
        inner[0] = radius - inset;
        inner[1] = radius - inset;
        inner[2] = radius - inset;
        inner[3] = radius - inset;
        inner[4] = radius - inset;
        inner[5] = radius - inset;
        inner[6] = radius - inset;
        inner[7] = radius - inset;
        float[] outer = this.outerRadii;
        outer[0] = radius;
        outer[1] = radius;
        outer[2] = radius;
        outer[3] = radius;
        outer[4] = radius;
        outer[5] = radius;
        outer[6] = radius;
        outer[7] = radius;
    }
}
