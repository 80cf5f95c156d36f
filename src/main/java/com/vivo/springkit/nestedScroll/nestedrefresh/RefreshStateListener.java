/*
 * Callbacks for each phase of a refresh gesture, from prepare and move through release, completion
 * and reset.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

public interface RefreshStateListener {
    void onPrepare();
    void onMove(int current, boolean completeStyle, boolean autoRefresh, boolean isDragging);
    void onRelease();
    void onComplete();
    void onReset();
    void onReboundAnimationEnd();
}
