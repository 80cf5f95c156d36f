package widget.button.internal;

import android.animation.ValueAnimator;

import com.torviria.widget.button.a_2;

/**
 * Works the same as ButtonAlphaListener. The animator must have a float "alpha" property.
 */
public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final a_2 owner;

    public AlphaUpdateListener(ProgressButton progressButton) {
        this.owner = progressButton;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.owner.T.setAlpha(((Float) valueAnimator.getAnimatedValue("alpha")).floatValue());
    }
}
