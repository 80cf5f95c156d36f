package com.vivo.springkit.nestedScroll.nestedrefresh;

/**
 * Completion of the DISABLE style, posted by requestLoadingMore(false, FOOTER_COMPLETE_STYLE_DISABLE).
 */
public final class ResetTask implements Runnable {

    public final NestedScrollRefreshLoadMoreLayout layout;

    public ResetTask(NestedScrollRefreshLoadMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        NestedScrollRefreshLoadMoreLayout layout = this.layout;
        if (layout.isLoadMoreFooterHoming()) {
            // The footer is already home: only the content is reset, and load more is disabled
            // once the layout's scroller is idle.
            layout.setStatus(0);
            layout.resetContentNoAnim();
            layout.mIsCompleteStyleDisable = true;
            layout.postInvalidateOnAnimation();
            return;
        }
        layout.abortScroller();
        layout.resetFooter();
        // The footer resets now. The content reset waits mResetContentViewDuration, while the
        // status returns to 0 immediately.
        layout.postDelayed(new ResetContentTask(this), layout.mResetContentViewDuration);
        layout.setStatus(0);
    }
}
