/*
 * Single-method refresh callback; RefreshHeaderLayoutAdapter implements it with an empty body.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

public interface RefreshListener {
    void onRefresh();
}
