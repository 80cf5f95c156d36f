/*
 * A per-frame fade listener bound to one ProgressButton at construction; it keeps no state besides
 * that owner reference.
 */
package widget.button.internal;

import android.animation.ValueAnimator;

import com.torviria.widget.button.ButtonBase;

/**
 * Copies the animator's "alpha" value onto owner.buttonView on every frame.
 */
public final class ButtonAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final ButtonBase owner;

    public ButtonAlphaListener(ProgressButton progressButton) {
        this.owner = progressButton;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // getAnimatedValue("alpha") returns null when the animator has no property of that name,
        // and unboxing would then throw. This listener therefore only fits animators built with an
        // "alpha" property.
        this.owner.buttonView.setAlpha(((Float) valueAnimator.getAnimatedValue("alpha")).floatValue());
    }
}
