package com.vivo.springkit.nestedScroll;

/**
 * Scroll-state listener type that NestedScrollRefreshLoadMoreLayout.setNestedListener accepts.
 */
public interface NestedListener {
}
