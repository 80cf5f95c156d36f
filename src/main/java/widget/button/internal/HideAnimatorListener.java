/*
 * Listener for the button's hide animation. It keeps buttonView's clickability in line with
 * refusesClicks() at both start and end. At the end it also removes the view from layout and
 * cancels pending progress announcements.
 */
package widget.button.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.torviria.widget.button.ButtonBase;

public final class HideAnimatorListener extends AnimatorListenerAdapter {
    public final ButtonBase owner;

    public HideAnimatorListener(ProgressButton progressButton) {
        this.owner = progressButton;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        ButtonBase buttonBase = this.owner;
        buttonBase.buttonView.setClickable(!buttonBase.refusesClicks());
        // 8 is View.GONE, so the hidden button also stops taking layout space.
        buttonBase.buttonView.setVisibility(8);
        // Clears any queued announcement messages, so nothing more is spoken for a view that is
        // gone.
        buttonBase.stopAnnouncements();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        ButtonBase buttonBase = this.owner;
        buttonBase.buttonView.setClickable(!buttonBase.refusesClicks());
    }
}
