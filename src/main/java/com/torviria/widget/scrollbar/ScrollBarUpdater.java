/*
 * Wraps the scroller's refreshThumbs in a Runnable, calling it once each time run is invoked.
 */
package com.torviria.widget.scrollbar;

public final class ScrollBarUpdater implements Runnable {
    public final VFastScroller scrollBar;

    public ScrollBarUpdater(VFastScroller scrollBar) {
        this.scrollBar = scrollBar;
    }

    @Override
    public void run() {
        scrollBar.refreshThumbs();
    }
}
