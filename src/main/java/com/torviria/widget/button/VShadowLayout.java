package com.torviria.widget.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * Container that casts the button's shadow; its two animations (ShadowAnimationListener) raise
 * the shadow and fade it.
 */
public class VShadowLayout extends FrameLayout {
    public VShadowLayout(Context context) {
        super(context);
    }

    /** Elevation frame. */
    public static void applyElevationFrame(VShadowLayout layout, ValueAnimator animator) {
        layout.setElevation((Float) animator.getAnimatedValue());
    }

    /** Shadow alpha frame. */
    public static void applyShadowAlphaFrame(VShadowLayout layout, ValueAnimator animator) {
        int alpha = (int) (255 * (Float) animator.getAnimatedValue());
        layout.setOutlineSpotShadowColor(alpha << 24);
        layout.setOutlineAmbientShadowColor(alpha << 24);
    }
}
