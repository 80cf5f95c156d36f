/*
 * Forwards each frame of a VShadowLayout animator to one of two static update methods, chosen by a
 * type fixed at construction.
 */
package widget.button.internal;

import android.animation.ValueAnimator;

import com.torviria.widget.button.VShadowLayout;

/**
 * One listener class serves two VShadowLayout animations. Type 0 calls applyElevationFrame, and any
 * other value, not just 1, calls applyShadowAlphaFrame.
 */
public final class ShadowAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * The type is fixed at construction, so one instance always serves the same animation;
     * negative values also fall to the default branch.
     */
    public final int animationType;
    public final VShadowLayout shadowLayout;

    public ShadowAnimationListener(VShadowLayout vShadowLayout, int animationType) {
        this.animationType = animationType;
        this.shadowLayout = vShadowLayout;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int type = this.animationType;
        VShadowLayout vShadowLayout = this.shadowLayout;
        // Both calls receive the layout and the animator itself, so the static methods read the
        // frame's values directly.
        switch (type) {
            case 0:
                VShadowLayout.applyElevationFrame(vShadowLayout, valueAnimator);
                return;
            default:
                VShadowLayout.applyShadowAlphaFrame(vShadowLayout, valueAnimator);
                return;
        }
    }
}
