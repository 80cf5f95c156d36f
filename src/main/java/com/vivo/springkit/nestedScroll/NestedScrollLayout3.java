/*
 * Bridges the androidx nested-scrolling parent callbacks, in their legacy, type-aware and
 * consumed-array forms, onto the scrolling and overscroll logic of NestedScrollLayout. Each legacy
 * overload forwards with type 0 (ViewCompat.TYPE_TOUCH). Pre-scrolls go to onPreScroll for any
 * type, while scrolls reach the base handler only for touch. Accepting a nested scroll records the
 * target and the axes in the shared helper; stopping clears them and, if the content is displaced,
 * springs it back to rest. A pre-fling is consumed while the content is displaced; otherwise it
 * goes to onPreFling unless overscroll is disabled at the edge it heads toward.
 */
package com.vivo.springkit.nestedScroll;

import debug.DebugLog;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParent3;

import logging.LogUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NestedScrollLayout3 extends NestedScrollLayout implements NestedScrollingParent2, NestedScrollingParent3 {

    public NestedScrollLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollLayout3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // The legacy call is treated as a touch-driven pre-scroll.
        onNestedPreScroll(target, dx, dy, consumed, 0);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // The type is not checked, so non-touch pre-scrolls are handled the same way as touch
        // ones.
        onPreScroll(dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0);
    }

    @Override
    public void onNestedScroll(
            View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type
    ) {
        // The incoming type is passed on, so the seven-argument overload below decides whether
        // this call reaches the parent handler.
        onNestedScroll(
                target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, mNestedScrollingV2ConsumedCompat
        );
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        onNestedScrollAccepted(child, target, axes, 0);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        // The base class's accept handling runs first, then the helper records the axes for
        // getNestedScrollAxes; the target is remembered until onStopNestedScroll clears it.
        super.onNestedScrollAccepted(child, target, axes);
        LogUtil.debug("NestedScrollLayout", "onNestedScrollAccepted");
        mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes, type);
        mNestedScrollingTarget = target;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return onStartNestedScroll(child, target, nestedScrollAxes, 0);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
        // Acceptance depends only on the axis bits of nestedScrollAxes; the child, the target and
        // the type are ignored.
        LogUtil.debug("NestedScrollLayout", "onStartNestedScroll2");
        // 纵向布局检查纵轴(2)，横向布局检查横轴(1)
        if (getOrientation() == 1) {
            return (nestedScrollAxes & 2) != 0;
        } else {
            return (nestedScrollAxes & 1) != 0;
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        onStopNestedScroll(child, 0);
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        DebugLog.appendAndLog(new StringBuilder("onStopNestedScroll, mMoveDistance = "), mMoveDistance,
                "NestedScrollLayout");
        // The helper is cleared before the spring starts, so getNestedScrollAxes reports no axes
        // during the rebound.
        mNestedScrollingParentHelper.onStopNestedScroll(target, type);
        // Any leftover displacement starts a spring from mMoveDistance back to 0 and marks
        // overscroll as triggered, a flag that onNestedPreFling checks.
        if (mMoveDistance != 0) {
            mIsOverScrollTriggered = true;
            if (getOrientation() == 1) {
                mScroller.springVertical((int) mMoveDistance, 0, 0);
            } else {
                mScroller.springHorizontal((int) mMoveDistance, 0);
            }
            // Schedules an invalidate on the next animation frame once the spring has started.
            postInvalidateOnAnimation();
        }
        mNestedScrollingTarget = null;
    }

    @Override
    public void onNestedScroll(
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int type,
            int[] consumed
    ) {
        // Only touch scrolls (type 0) reach the base handler; non-touch scrolls are dropped, and
        // the consumed array is never written.
        if (type == 0) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        // Reports the axes recorded in the helper by onNestedScrollAccepted.
        return mNestedScrollingParentHelper.getNestedScrollAxes();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        DebugLog.appendAndLog(new StringBuilder("onNestedPreFling, velocityX = ").append(velocityX)
                .append(", velocityY = ").append(velocityY).append(", moveDistance = "), mMoveDistance,
                "NestedScrollLayout");
        // While the content is displaced or a spring has been triggered, the fling is reported as
        // consumed so the child does not fling.
        if (mMoveDistance != 0 || mIsOverScrollTriggered) {
            return true;
        }
        // A fling toward an edge whose overscroll is disabled never reaches onPreFling. Negative
        // velocityY is checked against the top edge, negative velocityX against the left edge.
        if (getOrientation() == 1) {
            if (!mIsTopOverScrollEnabled && velocityY < 0) {
                return false;
            }
            if (!mIsBottomOverScrollEnabled && velocityY > 0) {
                return false;
            }
        } else {
            if (!mIsLeftOverScrollEnabled && velocityX < 0) {
                return false;
            }
            if (!mIsRightOverScrollEnabled && velocityX > 0) {
                return false;
            }
        }
        // Returning false after onPreFling lets the child still run its own fling.
        onPreFling(velocityX, velocityY);
        return false;
    }
}
