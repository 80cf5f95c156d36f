package com.vivo.springkit.nestedScroll.nestedrefresh;

/**
 * Implemented by a load-more footer: told when loading starts and when it is complete.
 */
public interface LoadMoreTrigger {
    void onLoadMore();

    void onLoadMoreComplete();
}
