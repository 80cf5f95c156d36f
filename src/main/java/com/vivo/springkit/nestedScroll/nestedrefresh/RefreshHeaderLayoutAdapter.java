/*
 * FrameLayout that implements both refresh callback interfaces with empty bodies, so a header
 * subclass overrides only the callbacks it needs. The shorter constructors chain to the
 * three-argument one with null attributes and a default style of 0.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RefreshHeaderLayoutAdapter extends FrameLayout implements RefreshListener, RefreshStateListener {

    public RefreshHeaderLayoutAdapter(Context context) {
        this(context, null);
    }

    public RefreshHeaderLayoutAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderLayoutAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onMove(int offset, boolean isComplete, boolean isAutoRefresh, boolean isDragging) {
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onReboundAnimationEnd() {

    }

    @Override
    public void onRefresh() {

    }
}
