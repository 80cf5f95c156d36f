/*
 * Builds the paths for RoundRectDrawable's fill and stroke; each call discards the previous
 * outline.
 */
package com.torviria.core.utils;

import android.graphics.Path;
import android.graphics.RectF;

/** Outline of a rectangle with any of its four corners rounded, as a Path. */
public class ShapePath extends Path {
    private final RectF bounds = new RectF();

    public void setRoundRect(float left, float top, float right, float bottom, float radius,
            boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        reset();
        // A 100 x 40 rectangle with radius 30 gets 20, making round ends; a negative radius gets
        // 0, giving square corners.
        float r = Math.max(0f, Math.min(radius, Math.min(right - left, bottom - top) / 2f));
        float tl = topLeft ? r : 0f;
        float tr = topRight ? r : 0f;
        float bl = bottomLeft ? r : 0f;
        float br = bottomRight ? r : 0f;
        bounds.set(left, top, right, bottom);
        addRoundRect(bounds, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Direction.CW);
    }
}
