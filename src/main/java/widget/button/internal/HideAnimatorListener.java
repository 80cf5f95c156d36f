package widget.button.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.torviria.widget.button.a_2;

/**
 * Updates clickability at both ends of the hide animation, and removes the view only when it
 * finishes.
 */
public final class HideAnimatorListener extends AnimatorListenerAdapter {
    public final a_2 owner;

    public HideAnimatorListener(ProgressButton progressButton) {
        this.owner = progressButton;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        a_2 buttonBase = this.owner;
        buttonBase.T.setClickable(!buttonBase.t());
        // 8 is View.GONE. It is applied at the end so the fade-out stays visible while it runs.
        buttonBase.T.setVisibility(8);
        // With a ProgressButton owner, this clears any queued progress announcements.
        buttonBase.h();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        a_2 buttonBase = this.owner;
        buttonBase.T.setClickable(!buttonBase.t());
    }
}
