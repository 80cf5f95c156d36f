/*
 * Scroll-change listener that passes each scroll event, with its current and old offsets, to
 * NestedScrollRefreshLoadMoreLayout's static forwarder together with the held layout.
 */
package com.vivo.springkit.nestedScroll;

import android.view.View;
import android.widget.LinearLayout;

import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

public final class RefreshLoadMoreScrollListener implements View.OnScrollChangeListener {

    /**
     * Must actually be a NestedScrollRefreshLoadMoreLayout, or the cast in onScrollChange throws
     * ClassCastException.
     */
    public final LinearLayout layout;

    public RefreshLoadMoreScrollListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        NestedScrollRefreshLoadMoreLayout.forwardInitViewLambda((NestedScrollRefreshLoadMoreLayout) layout, view,
                scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
