package widget.button.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.torviria.widget.button.a_2;

/**
 * Shows owner.T and sets its clickability from !t() at both start and end.
 */
public final class ShowAnimatorListener extends AnimatorListenerAdapter {
    public final a_2 owner;

    public ShowAnimatorListener(ProgressButton progressButton) {
        this.owner = progressButton;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        a_2 buttonBase = this.owner;
        buttonBase.T.setClickable(!buttonBase.t());
        // Sent only once the show animation has finished.
        buttonBase.T.sendAccessibilityEvent(128);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        a_2 buttonBase = this.owner;
        // 0 is View.VISIBLE. It is set at start so the fade-in is seen from its first frame.
        buttonBase.T.setVisibility(0);
        buttonBase.T.setClickable(!buttonBase.t());
    }
}
