/*
 * Hides the scroller's thumbs when run: the horizontal thumb fades out only if it is enabled,
 * while the vertical thumb always slides out. The scroller's fadeCallback must be a
 * ScrollbarAnimator, since both calls cast to it.
 */
package com.torviria.widget.scrollbar;

import android.view.View;

public final class ScrollBarDrawRunnable implements Runnable {
    public final VFastScroller scrollBar;

    public ScrollBarDrawRunnable(VFastScroller scrollBar) {
        this.scrollBar = scrollBar;
    }

    @Override
    public void run() {
        if (this.scrollBar.horizontalThumbEnabled) {
            VFastScroller.FadeCallback fadeCallback = this.scrollBar.fadeCallback;
            View horizontalThumbView = this.scrollBar.horizontalThumbView;
            ((ScrollbarAnimator) fadeCallback).fadeOut(horizontalThumbView);
        }
        VFastScroller.FadeCallback fadeCallback2 = this.scrollBar.fadeCallback;
        View verticalThumbView = this.scrollBar.verticalThumbView;
        ((ScrollbarAnimator) fadeCallback2).slideOut(verticalThumbView);
    }
}
