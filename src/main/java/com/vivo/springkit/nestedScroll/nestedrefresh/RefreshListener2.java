package com.vivo.springkit.nestedScroll.nestedrefresh;

/**
 * The caller's refresh listener, set with NestedScrollRefreshLoadMoreLayout.setOnRefreshListener.
 */
public interface RefreshListener2 {
    void onRefresh();
}
