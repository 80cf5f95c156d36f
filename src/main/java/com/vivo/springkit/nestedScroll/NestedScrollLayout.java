/*
 * Keeps the first child's translation in mMoveDistance and writes it only through transContent,
 * which refuses any value on a disabled side or past the axis' maximum pull. During a drag,
 * onPreScroll first spends scroll on bringing a moved child back toward 0. Leftover scroll the
 * child could not use arrives through onNestedScroll and moves the child with damping. A fling
 * runs in mScroller, and computeScroll checks each frame whether the child has hit an end, then
 * switches to a spring whose position becomes the translation. A finger down stops a running fling
 * or spring.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.view.NestedScrollingParentHelper;

import common.AppContextHolder;
import logging.LogUtil;
import scroller.SpringScroller;

/**
 * Nested-scrolling parent of one scrolling child (its first child): scroll the child cannot use at
 * its ends moves the child with damping, a release springs it back, and a fling that reaches an end
 * bounces there. NestedScrollLayout3 takes the nested-scroll callbacks and calls in here. The fast
 * scroll bar of a nested child draws in this layout's overlay.
 */
public class NestedScrollLayout extends LinearLayout {
    private static final String TAG = "NestedScrollLayout";
    private static final float COEFF_ZOOM = 2.5f;
    private static final float COEFF_FIX_FACTOR_POW = 1.2f;

    protected final NestedScrollingParentHelper mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);
    protected final int[] mNestedScrollingV2ConsumedCompat = new int[2];
    protected final SpringScroller mScroller;
    protected View mNestedScrollingTarget;
    /** Translation of the child along the layout axis: above 0 pulled from the start, below 0 from the end. */
    protected float mMoveDistance;
    /**
     * Set once a fling has hit an end and the spring has started. While it is set, the scroller
     * position is applied as the translation. It clears when the scroller stops or a finger goes
     * down.
     */
    protected boolean mIsOverScrollTriggered;
    protected boolean mIsTopOverScrollEnabled = true;
    protected boolean mIsBottomOverScrollEnabled = true;
    protected boolean mIsLeftOverScrollEnabled = true;
    protected boolean mIsRightOverScrollEnabled = true;
    /**
     * Largest allowed absolute mMoveDistance on each axis; transContent drops any larger value.
     */
    private final int mMaxPullVertical;
    private final int mMaxPullHorizontal;
    private int mLastScroll;

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new SpringScroller(context, null);
        mMaxPullVertical = AppContextHolder.getVerticalMaxPull(context);
        mMaxPullHorizontal = AppContextHolder.getHorizontalMaxPull(context);
        setNestedScrollingEnabled(true);
    }

    private boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    private View content() {
        return getChildAt(0);
    }

    /** Takes back, before the child scrolls, the part of a scroll that returns a moved child home. */
    protected void onPreScroll(int dx, int dy, int[] consumed) {
        int delta = isVertical() ? dy : dx;
        int index = isVertical() ? 1 : 0;
        // Only scroll toward home counts. With the child pulled 30 px from the start, dy 10 is
        // taken and leaves a pull of 20. A dy of 50 takes just 30, sets the pull to 0 and leaves
        // 20 for the child.
        if ((delta > 0 && mMoveDistance > 0) || (delta < 0 && mMoveDistance < 0)) {
            if (Math.abs(delta) > Math.abs(mMoveDistance)) {
                consumed[index] += (int) mMoveDistance;
                transContent(0);
            } else {
                consumed[index] += delta;
                transContent(mMoveDistance - delta);
            }
        }
    }

    /** Scroll the child left over: moves the child, less the further it already is. */
    protected void onScroll(int unconsumed) {
        if (unconsumed == 0) {
            return;
        }
        int maxPull = isVertical() ? mMaxPullVertical : mMaxPullHorizontal;
        float fraction = Math.abs(mMoveDistance) / maxPull;
        // The rate is 1 at rest and grows with the pull. At half the maximum, 1.5^1.2 + 2.5 x 0.5
        // is about 2.88, so 100 px of leftover scroll moves the child about 34 px.
        float rate = (float) Math.pow(1 + fraction, COEFF_FIX_FACTOR_POW) + COEFF_ZOOM * fraction;
        // The int cast drops fractions, so a leftover smaller than the rate moves nothing.
        int damped = (int) (unconsumed / rate);
        // Subtracted because a negative leftover, from scrolling past the start, must give the
        // child a positive translation.
        transContent(mMoveDistance - damped);
    }

    /** Starts tracking a fling, so that reaching an end can bounce with its speed. */
    protected void onPreFling(float velocityX, float velocityY) {
        // Reset so that the first computeScroll delta is measured from the fling's start at 0.
        mLastScroll = 0;
        if (isVertical()) {
            mScroller.fling(0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            mScroller.fling((int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        postInvalidateOnAnimation();
    }

    protected void transContent(float distance) {
        boolean startEnabled = isVertical() ? mIsTopOverScrollEnabled : mIsLeftOverScrollEnabled;
        boolean endEnabled = isVertical() ? mIsBottomOverScrollEnabled : mIsRightOverScrollEnabled;
        // An out-of-range value is ignored as a whole rather than clamped, so mMoveDistance and
        // the child stay where they were.
        if ((distance > 0 && !startEnabled) || (distance < 0 && !endEnabled)
                || Math.abs(distance) > (isVertical() ? mMaxPullVertical : mMaxPullHorizontal)) {
            return;
        }
        mMoveDistance = distance;
        View content = content();
        if (content == null) {
            return;
        }
        if (isVertical()) {
            content.setTranslationY(distance);
        } else {
            content.setTranslationX(distance);
        }
    }

    private boolean canScroll(View content, int direction) {
        if (content instanceof ListView) {
            // A ListView is asked through canScrollList, and any other view through the axis'
            // canScroll method. The direction is -1 toward the start and 1 toward the end.
            return ((ListView) content).canScrollList(direction);
        }
        return isVertical() ? content.canScrollVertically(direction) : content.canScrollHorizontally(direction);
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) {
            mIsOverScrollTriggered = false;
            return;
        }
        SpringScroller.Axis axis = isVertical() ? mScroller.vertical : mScroller.horizontal;
        int position = axis.position;
        int delta = position - mLastScroll;
        mLastScroll = position;
        View content = content();
        // Starts one bounce, with the fling's current speed reversed, when the fling moves toward
        // an end the child can no longer scroll past and the child is not pulled the other way.
        if (!mIsOverScrollTriggered && content != null
                && ((delta < 0 && mMoveDistance >= 0 && !canScroll(content, -1))
                || (delta > 0 && mMoveDistance <= 0 && !canScroll(content, 1)))) {
            LogUtil.debug(TAG, "fling reached an end, bounce with velocity " + axis.velocity);
            mIsOverScrollTriggered = true;
            if (isVertical()) {
                mScroller.springBackVertical(0, (int) -axis.velocity);
            } else {
                mScroller.springBackHorizontal(0, (int) -axis.velocity);
            }
        } else if (mIsOverScrollTriggered) {
            // Once the bounce has started, the scroller's position is the translation, still held
            // to transContent's limits.
            transContent(position);
        }
        postInvalidateOnAnimation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !mScroller.isFinished()) {
            // A touch stops any fling or bounce. The child keeps its translation, which the next
            // drag can take back through onPreScroll.
            mScroller.abort();
            mIsOverScrollTriggered = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onScroll(isVertical() ? dyUnconsumed : dxUnconsumed);
    }
}
