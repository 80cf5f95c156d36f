/*
 * Shows and hides a scrollbar view with two independent pairs of animations: fading, which changes
 * alpha with the bar kept in place, and sliding, which also moves it sideways off the container's
 * edge. Each pair is guarded by its own flag, so a repeated call with no matching opposite call
 * starts no new animation. The host's layout direction and width decide which way and how far a
 * slide goes.
 */
package com.torviria.widget.scrollbar;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

public final class ScrollbarAnimator implements VFastScroller.FadeCallback {
    public final View host;
    /**
     * Starts false, so the first fadeOut does nothing until fadeIn has run.
     */
    public boolean fadedIn = false;
    /**
     * Starts true, so the first slideOut animates while the first slideIn does nothing.
     */
    public boolean slidIn = true;
    public boolean popupShown;

    public ScrollbarAnimator(ViewGroup host) {
        this.host = host;
    }

    /**
     * Cubic Bézier curves given as the control points (x1, y1, x2, y2); EASE_IN_OUT and
     * INTERPOLATOR use the same points.
     */
    public static final PathInterpolator EASE_IN_OUT = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    public static final PathInterpolator EASE_OUT = new PathInterpolator(0.28f, 0.4f, 0.2f, 1f);
    public static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

    @Override public void slideOut(View scrollbar) {
        if (!slidIn) return;
        slidIn = false;
        View host = this.host;
        boolean isRtl = host.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Width sets how far the bar slides, and it only slides when it touches the container
        // edge: LTR host 1080 wide, bar right edge 1080 and width 24 gives translationX 24, while
        // an inset bar gets 0 and only fades out.
        int width = Math.max(scrollbar.getWidth(), scrollbar.getWidth());
        // slide towards container edge
        float translationX = isRtl ? (scrollbar.getLeft() == 0 ?
                -width : 0f) : (scrollbar.getRight() == host.getWidth() ? width : 0f);
        // Slide-out runs 200 ms to alpha 0; a later slideIn or fadeIn starts a new animation on
        // the same properties, which replaces this one.
        scrollbar.animate().alpha(0).translationX(translationX).setDuration(200)
                .setInterpolator(EASE_OUT).start();
    }

    @Override public void fadeOut(View scrollbar) {
        if (!fadedIn) return;
        fadedIn = false;
        // Fading out also brings translationX back to 0, so a bar that was slid and then faded
        // ends up back at its home position.
        scrollbar.animate().alpha(0).translationX(0f).setDuration(150).setInterpolator(EASE_IN_OUT)
                .start();
    }

    @Override public void slideIn(View scrollbar) {
        if (slidIn) return;
        slidIn = true;
        // Restores both alpha and position, undoing whatever translation slideOut applied.
        scrollbar.animate().alpha(1).translationX(0f).setDuration(150).setInterpolator(EASE_OUT)
                .start();
    }

    @Override public void fadeIn(View scrollbar) {
        if (fadedIn) return;
        fadedIn = true;
        scrollbar.animate().alpha(1).translationX(0f).setDuration(150).setInterpolator(EASE_IN_OUT)
                .start();
    }
}
