package com.vivo.springkit.nestedScroll.nestedrefresh;

public final class ResetTask implements Runnable {

    public final NestedScrollRefreshLoadMoreLayout layout;

    public ResetTask(NestedScrollRefreshLoadMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        NestedScrollRefreshLoadMoreLayout layout = this.layout;
        layout.abortScroller();
        layout.resetFooter();
        // The footer resets now. The content reset waits mResetContentViewDuration, while the
        // status returns to 0 immediately.
        layout.postDelayed(new ResetContentTask(this), layout.mResetContentViewDuration);
        layout.setStatus(0);
    }
}
