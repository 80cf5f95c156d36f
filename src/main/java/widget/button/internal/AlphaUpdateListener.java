/*
 * Sets owner.buttonView's alpha from the animator's "alpha" property on each frame. The animator
 * must carry a float property with that name.
 */
package widget.button.internal;

import android.animation.ValueAnimator;

import com.torviria.widget.button.ButtonBase;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ButtonBase owner;

    public AlphaUpdateListener(ProgressButton progressButton) {
        this.owner = progressButton;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.owner.buttonView.setAlpha(((Float) valueAnimator.getAnimatedValue("alpha")).floatValue());
    }
}
