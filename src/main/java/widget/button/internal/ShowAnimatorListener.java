/*
 * Listener for the button's show animation. The view becomes visible as soon as the animation
 * starts. At the end, clickability is refreshed and an accessibility event is sent.
 */
package widget.button.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.torviria.widget.button.ButtonBase;

/**
 * Shows owner.buttonView and sets its clickability from !refusesClicks() at both start and end.
 */
public final class ShowAnimatorListener extends AnimatorListenerAdapter {
    public final ButtonBase owner;

    public ShowAnimatorListener(ProgressButton progressButton) {
        this.owner = progressButton;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        ButtonBase buttonBase = this.owner;
        // Clickability is set again at the end, so the final state follows refusesClicks() as it
        // stands when the animation ends, not when it started.
        buttonBase.buttonView.setClickable(!buttonBase.refusesClicks());
        // 128 is AccessibilityEvent.TYPE_VIEW_HOVER_ENTER.
        buttonBase.buttonView.sendAccessibilityEvent(128);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        ButtonBase buttonBase = this.owner;
        // 0 is View.VISIBLE. Setting it at the start makes the whole fade visible, not only its
        // final frame.
        buttonBase.buttonView.setVisibility(0);
        buttonBase.buttonView.setClickable(!buttonBase.refusesClicks());
    }
}
