/*
 * A centred text button whose rounded, filled background is built from two values that the caller
 * supplies separately. setColorBG and setCornerRadius each store their value and rebuild the
 * background only when the other value is already present, so neither setter can be skipped. Once
 * both are set, every later call to either setter replaces the drawable with a new RoundedDrawable
 * built from the latest values.
 */
package com.vivo.card.engine.sdk.dynamiccard.widget;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class OSCustomBottomButton extends AppCompatTextView {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "DynamicCardServiceOSCustomBottomButton";
    private float cornerRadius;
    private int colorBG;
    /**
     * The colour needs its own flag because -1 as an ARGB int is opaque white, which is a real
     * colour, while the radius can use -1 itself as its "unset" marker.
     */
    private boolean colorBGSet;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    public OSCustomBottomButton(Context context) {
        // Mask 6 sets bits 2 and 4, so attributeSet becomes null and defStyleAttr becomes 0.
        this(context, null, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public OSCustomBottomButton(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributeSet and only sets defStyleAttr to 0.
        this(context, attributeSet, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public OSCustomBottomButton(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public OSCustomBottomButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // The background is applied only once both the colour and the radius (-1 = not set yet) are
        // set, so the setters may be called in either order.
        this.colorBG = -1;
        this.cornerRadius = -1.0f;
    }

    private final void setCustomBackground() {
        // The radius is truncated to an int, so for example 12.7f gives a 12-pixel corner.
        setBackgroundDrawable(new RoundedDrawable((int) this.cornerRadius, this.colorBG));
        // 17 is Gravity.CENTER, which centres the text inside the new background.
        setGravity(17);
    }

    public final void setColorBG(int colorBG) {
        this.colorBG = colorBG;
        this.colorBGSet = true;
        if (this.cornerRadius != -1.0f) {
            setCustomBackground();
        }
    }

    public final void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // If the radius is set back to -1, later colour changes stop rebuilding the background,
        // and the last drawable stays in place.
        if (this.colorBGSet && cornerRadius != -1.0f) {
            setCustomBackground();
        }
    }
}
