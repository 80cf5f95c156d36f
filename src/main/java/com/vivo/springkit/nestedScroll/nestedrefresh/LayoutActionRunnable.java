/*
 * Runnable that chooses between the layout's two request forwarders by a fixed action code. Action
 * 0 requests refreshing, and any other value requests loading more.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

public final class LayoutActionRunnable implements Runnable {

    public final int action;

    public final NestedScrollRefreshLoadMoreLayout layout;

    public LayoutActionRunnable(NestedScrollRefreshLoadMoreLayout layout, int action) {
        this.action = action;
        this.layout = layout;
    }

    @Override
    public final void run() {
        // Fields are copied to locals and read only when run() executes.
        int action = this.action;
        NestedScrollRefreshLoadMoreLayout layout = this.layout;
        switch (action) {
            case 0:
                NestedScrollRefreshLoadMoreLayout.forwardRequestRefreshingLambda(layout);
                return;
            default:
                NestedScrollRefreshLoadMoreLayout.forwardRequestLoadingMoreLambda(layout);
                return;
        }
    }
}
