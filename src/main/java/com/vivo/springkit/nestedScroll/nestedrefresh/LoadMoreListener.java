package com.vivo.springkit.nestedScroll.nestedrefresh;

/**
 * The caller's load-more listener, set with NestedScrollRefreshLoadMoreLayout.setOnLoadMoreListener.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
