/*
 * Lets the first child be dragged past its own scroll range and springs it back, acting as that
 * child's nested-scrolling parent along this LinearLayout's orientation. Unconsumed nested scroll
 * goes through a resistance curve into a translation of the child, held in mMoveDistance. When the
 * gesture stops, or a tracked fling runs into an edge, a SpringScroller is started and
 * computeScroll turns its position into the translation frame by frame. At inflation it first
 * tries to install hooks on the child's internal OverScroller by reflection, falling back to a
 * spring-effect hook. onFinishInflate must run before any scroller-driven method, since it creates
 * mScroller and the pull limits.
 */
package com.vivo.springkit.nestedScroll;

import common.AppContextHolder;

import debug.DebugLog;

import androidx.core.view.NestedScrollingParentHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import styleable.StyleableIds;

import spring.SpringConfig;

import scroller.SpringScroller;

import logging.LogUtil;

import java.lang.reflect.Field;

/**
 * A LinearLayout that acts as a nested scrolling parent of its first child,
 * translating that child when it is dragged or flung beyond its scroll range
 * and springing it back afterwards.
 */
@Deprecated
public class NestedDragLayout extends LinearLayout {
    /**
     * Valid range for setDragCallMode is DRAG_BEYOND_TOP through DRAG_BEYOND_RIGHT, that is 1 to
     * 4.
     */
    public static final int DRAG_BEYOND_TOP = 1;
    public static final int DRAG_BEYOND_BOTTOM = 2;
    public static final int DRAG_BEYOND_LEFT = 3;
    public static final int DRAG_BEYOND_RIGHT = 4;

    private final String TAG = "NestedDragLayout";
    /**
     * Tag for per-frame logging, used by transContent, onNestedScroll and the scroller positions
     * in computeScroll.
     */
    private final String TAG_FRQ = "test>>>";

    /**
     * Records the nested scroll axes accepted in onNestedScrollAccepted.
     */
    private final NestedScrollingParentHelper mParentHelper;

    /**
     * Child at index 0, set by initContentView; it is the only view translated and the only one
     * onLayout positions.
     */
    private View mContentLayout;
    /**
     * Created once by initScroller with both axes disabled; reads of it assume onFinishInflate has
     * already run.
     */
    private SpringScroller mScroller;
    private NestedDragCallback mNestedDragCallback;

    /**
     * Multiplies the damped delta in onScroll. With -1, a positive unconsumed delta (scrolling
     * past the bottom or right end) lowers mMoveDistance, so the content moves up or left.
     */
    private float mScrollFactor = -1;
    /**
     * True while the scroller, not the finger, owns the translation. It is set by overScroll,
     * onStopNestedScroll and resetSpring, and cleared only when computeScroll finds the scroller
     * idle; while true, computeScroll skips edge detection and applies the scroller position
     * directly.
     */
    private boolean mIsOverScrollTriggered = false;
    private boolean mIsTopOverScrollEnabled = true;
    private boolean mIsBottomOverScrollEnabled = true;
    private boolean mIsLeftOverScrollEnabled = true;
    private boolean mIsRightOverScrollEnabled = true;
    /**
     * Raw screen coordinates of ACTION_DOWN. They are not updated on MOVE, so dispatchTouchEvent
     * measures deltas from the down point.
     */
    private float mLastX = 0;
    private float mLastY = 0;
    /**
     * Current translation of the content in pixels: positive means moved down or right, negative
     * up or left, and 0 means at rest. Only transContent writes it.
     */
    private float mMoveDistance;
    /**
     * Larger of the two pull limits on the current axis, recomputed by refreshBound whenever a
     * limit changes.
     */
    private int mMaxDistance;
    /**
     * Scroller position at the previous frame. onPreFling resets it to 0 because each fling starts
     * at 0, so computeScroll's first delta is measured from the fling origin.
     */
    private int mLastScrollY;
    private int mLastScrollX;
    /**
     * Pull limits per drag direction. The up limit follows the bottom flag, the down limit the top
     * flag, the left limit the right flag and the right limit the left flag. A limit of 0 turns
     * that direction off in onScroll.
     */
    private int mMaxPullUpDistance;
    private int mMaxPullDownDistance;
    private int mMaxPullLeftDistance;
    private int mMaxPullRightDistance;
    /**
     * After more than two MOVE events this becomes true and freezes the intercept decision for the
     * rest of the gesture.
     */
    private boolean mConsumeMoveEvent = false;
    private int mMoveIndex = 0;
    private boolean mIsTouchEnable = true;
    private boolean mIsDisalowInteceptEnable = false;
    /**
     * Set on ACTION_DOWN so the first MOVE aborts any running spring exactly once.
     */
    private boolean mNeedStartScroll = false;
    private float mMultiplier = 1;
    /**
     * Coefficients of the drag resistance curve in onScroll.
     */
    private float mCoeffZoom = 2.5f;
    private float mCoeffPow = 1f;
    private float mCoeffFix = 1f;
    private float mCoeffFixFactorPow = 1.2f;
    private float mDragCallDistance = 600f;
    /**
     * Status code, shown only through printStatus; 0 is the default state, and computeScroll
     * returns to it when the scroller is idle.
     */
    private int mStatus = 0;
    private int mDragMode = DRAG_BEYOND_TOP;

    public NestedDragLayout(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0.
        this(context, attrs, 0);
    }

    public NestedDragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mParentHelper = new NestedScrollingParentHelper(this);
        setNestedScrollingEnabled(true);
        // Only attributes actually present are visited by getIndexCount and getIndex, so an absent
        // attribute keeps the field's default. Index 0 sets the disallow-intercept flag and index
        // 1 the touch flag.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.nestedDragLayout, defStyle, 0);
        final int n = array.getIndexCount();
        try {
            for (int i = 0; i < n; i++) {
                int attr = array.getIndex(i);
                if (attr == 0) {
                    setDisallowInterceptEnable(array.getBoolean(attr, false));
                } else if (attr == 1) {
                    setTouchEnable(array.getBoolean(attr, true));
                }
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a setter throws.
            array.recycle();
        }
    }


    public void addDragCallback(NestedDragCallback callback) { }

    /**
     *
     * @param callback DragCallback
     * @param distance distance to trigger callback
     */
    public void addDragCallback(NestedDragCallback callback, float distance) {
        // Only the distance is stored.
        mDragCallDistance = distance;
    }

    private void abortScroller() {
        // The null check matters because onDetachedFromWindow can call this before initScroller
        // has run.
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abort();
        }
    }

    private void doDragCall() { }

    private void doSpringBack(int orientation, float finalPosition) {
        // The finalPosition argument is only logged. Orientation codes 0 and 1 act on the vertical
        // axis and 2 and 3 on the horizontal one, matching computeScroll's overScroll calls; a
        // code for the other axis starts nothing.
        LogUtil.log(TAG, "doSpringBack orientation=" + orientation + " , offset = " + finalPosition);
        if (getOrientation() == LinearLayout.VERTICAL) {
            // Reads the end point of the fling started by onPreFling and passes its negation to
            // the spring-back call, together with 0.
            int finalY = (int)mScroller.vertical.finalPosition;
            if (orientation == 0) {
                mScroller.springBackVertical(0, -finalY);
            } else if (orientation == 1) {
                mScroller.springBackVertical(0, -finalY);
            }
        } else if (getOrientation() == LinearLayout.HORIZONTAL) {
            int finalX = (int)mScroller.horizontal.finalPosition;
            if (orientation == 2) {
                mScroller.springBackHorizontal(0, -finalX);
            } else if (orientation == 3) {
                mScroller.springBackHorizontal(0, -finalX);
            }
        }
        // Schedules the next computeScroll so the spring is animated.
        postInvalidateOnAnimation();
    }

    private void handleDrag(float distance) { }

    private void initContentView() {
        mContentLayout = getChildAt(0);
        // A layout with no children fails at inflation, since every later step reads this child.
        if (mContentLayout == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
        // Child types other than these five containers get no hook and rely on translation alone.
        if (mContentLayout instanceof RecyclerView || mContentLayout instanceof NestedScrollView
                || mContentLayout instanceof AbsListView || mContentLayout instanceof ScrollView
                || mContentLayout instanceof HorizontalScrollView) {
            Context context = getContext();
            boolean result = false;
            if (mContentLayout instanceof RecyclerView){
                RecyclerView recyclerView = null;
                recyclerView = (RecyclerView)mContentLayout;
                if(recyclerView != null){
                    // First attempt: prepare the OverScroller hook, then reach the RecyclerView's
                    // private mViewFlinger and its scroller field. If the field is not named
                    // mScroller, the name mOverScroller is tried.
                    result = AppContextHolder.initOverScrollerHook();
                    Log.d("FlingEffectHelper", "initOverScrollerMethod: success=" + result);
                    try{
                        Field rvField = recyclerView.getClass().getDeclaredField("mViewFlinger");
                        rvField.setAccessible(true);
                        Object viewFlingerObject = rvField.get(recyclerView);
                        Field scrollerField;
                        Class viewFlingerClass = viewFlingerObject.getClass();
                        try{
                            scrollerField = viewFlingerClass.getDeclaredField("mScroller");
                        }catch (NoSuchFieldException e){
                            scrollerField = viewFlingerClass.getDeclaredField("mOverScroller");
                        }
                        scrollerField.setAccessible(true);
                        Object scrollerObject = scrollerField.get(viewFlingerObject);
                        if(scrollerObject instanceof OverScroller){
                            result = AppContextHolder.hookOverScroller(context, (OverScroller)scrollerObject);
                        }
                    }catch (Exception e){
                        Log.e("FlingEffectHelper", "flinger exception : " + e);
                        result = false;
                    }
                    Log.d("FlingEffectHelper", "hookOverScroller: success=" + result);
                }
            }
            else if (mContentLayout instanceof NestedScrollView){
                NestedScrollView nestedScrollView = null;
                nestedScrollView = (NestedScrollView)mContentLayout;
                if(nestedScrollView != null){
                    // Same attempt for NestedScrollView, whose scroller field sits directly on the
                    // view.
                    result = AppContextHolder.initOverScrollerHook();
                    try{
                        Field overScroller;
                        Class nestedScrollViewClass = nestedScrollView.getClass();
                        try{
                            overScroller = nestedScrollViewClass.getDeclaredField("mScroller");
                        }catch (NoSuchFieldException e){
                            overScroller = nestedScrollViewClass.getDeclaredField("mOverScroller");
                        }
                        overScroller.setAccessible(true);
                        Object scrollerObject = overScroller.get(nestedScrollView);
                        if(scrollerObject instanceof OverScroller){
                            result = AppContextHolder.hookOverScroller(context, (OverScroller)scrollerObject);
                        }
                    }catch (Exception e){
                        LogUtil.error("FlingEffectHelper", "nestedScrollView exception : " + e.getMessage());
                        result = false;
                    }
                }

            }
            // A successful OverScroller hook skips the spring-effect path below.
            if(result){
                return;
            }
            Context context_spring = getContext();
            // Platform list and scroll views: look up a public setSpringEffect(boolean) by name.
            // If it is absent, getMethod throws and the error is only logged.
            if (mContentLayout instanceof AbsListView || mContentLayout instanceof ScrollView || mContentLayout instanceof HorizontalScrollView) {
                try {
                    if (mContentLayout instanceof AbsListView){
                        AppContextHolder.setSpringEffectMethod = Class.forName("android.widget.AbsListView").getMethod("setSpringEffect",  boolean.class);
                    }
                    else if (mContentLayout instanceof ScrollView){
                        AppContextHolder.setSpringEffectMethod = Class.forName("android.widget.ScrollView").getMethod("setSpringEffect",  boolean.class);
                    }
                    else if (mContentLayout instanceof HorizontalScrollView){
                        AppContextHolder.setSpringEffectMethod = Class.forName("android.widget.HorizontalScrollView").getMethod("setSpringEffect",  boolean.class);
                    }
                }catch (Exception e){
                    LogUtil.error("SpringEffectHelper", "initMethod fail e: " + e.getMessage());
                }
                // The method is invoked only when the shared static holder has a value.
                if(AppContextHolder.setSpringEffectMethod != null) {
                    try {
                        AppContextHolder.setSpringEffectMethod.invoke(mContentLayout, true);  //启动弹性效果
                    }catch (Exception e){
                        LogUtil.error("SpringEffectHelper", "setSpringEffect e: " + e.getMessage());
                    }
                }
            }
            else if (mContentLayout instanceof RecyclerView){
                RecyclerView recyclerView = null;
                recyclerView = (RecyclerView)mContentLayout;
                if(recyclerView != null){
                    AppContextHolder.initSpringEffectHook();
                    try{
                        Field rvField = recyclerView.getClass().getDeclaredField("mViewFlinger");
                        rvField.setAccessible(true);
                        Object viewFlingerObject = rvField.get(recyclerView);
                        Field scrollerField;
                        Class viewFlingerClass = viewFlingerObject.getClass();
                        try{
                            scrollerField = viewFlingerClass.getDeclaredField("mScroller");
                        }catch (NoSuchFieldException e){
                            scrollerField = viewFlingerClass.getDeclaredField("mOverScroller");
                        }
                        scrollerField.setAccessible(true);
                        Object scrollerObject = scrollerField.get(viewFlingerObject);
                        if(scrollerObject instanceof OverScroller){
                            AppContextHolder.setSpringEffectScroller(context_spring, (OverScroller)scrollerObject);
                        }
                    }catch (Exception e){
                        LogUtil.error("SpringEffectHelper", "flinger exception : " + e.getMessage());
                    }
                }
            }
            else if (mContentLayout instanceof NestedScrollView){
                // NestedScrollView fallback, using its own scroller field.
                NestedScrollView nestedScrollView = null;
                nestedScrollView = (NestedScrollView)mContentLayout;
                if(nestedScrollView != null){
                    AppContextHolder.initSpringEffectHook();
                    try{
                        Field overScroller;
                        Class nestedScrollViewClass = nestedScrollView.getClass();
                        try{
                            overScroller = nestedScrollViewClass.getDeclaredField("mScroller");
                        }catch (NoSuchFieldException e){
                            overScroller = nestedScrollViewClass.getDeclaredField("mOverScroller");
                        }
                        overScroller.setAccessible(true);
                        Object scrollerObject = overScroller.get(nestedScrollView);
                        if(scrollerObject instanceof OverScroller){
                            AppContextHolder.setSpringEffectScroller(context_spring, (OverScroller)scrollerObject);
                        }
                    }catch (Exception e){
                        LogUtil.error("SpringEffectHelper", "nestedScrollView exception : " + e.getMessage());
                    }
                }

            }
        }


    }

    private void initScroller() {
        // Idempotent, so repeated calls keep the first scroller.
        if (mScroller != null) {
            return;
        }

        mScroller = new SpringScroller(getContext(), null);
        mScroller.horizontal.enabled = false;
        mScroller.vertical.enabled = false;
    }

    /**
     * @param velocityX horizontal velocity of fling
     * @param velocityY vertical velocity of fling
     */
    private void onPreFling(float velocityX, float velocityY) {
        // Starts a fling from 0 along the layout axis with unbounded limits, only to follow where
        // the content would travel. The float velocity is truncated to int.
        if (getOrientation() == VERTICAL) {
            mLastScrollY = 0;
            mScroller.fling(0, (int)velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            mLastScrollX = 0;
            mScroller.fling((int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        // Triggers computeScroll, which watches the fling for an edge.
        invalidate();
    }

    /**
     * @param dx Horizontal scroll distance offered before the inner view scrolls.
     * @param dy Vertical scroll distance offered before the inner view scrolls.
     * @param consumed An array where the view can return the information
     *                 about how many pixels were consumed by NestedDragLayout.
     */
    private void onPreScroll(int dx, int dy, int[] consumed) {
        // Lets the parent take scroll first while the content is translated and the scroll moves
        // it back toward 0. Example: mMoveDistance=30 and dy=10 consumes 10 and translates to 20;
        // dy=50 consumes 30 and sets 0, leaving 20 for the child. The compound += truncates the
        // float translation to int.
        if (getOrientation() == VERTICAL) {
            if (dy > 0 && mMoveDistance > 0) {
                if (dy > mMoveDistance) {
                    consumed[1] += mMoveDistance;
                    transContent(0);
                } else {
                    consumed[1] += dy;
                    transContent(-dy + mMoveDistance);
                }
            }
            // Mirror case for content moved up: mMoveDistance=-30 and dy=-10 consumes -10 and
            // translates to -20.
            if (dy < 0 && mMoveDistance < 0) {
                if (dy < mMoveDistance) {
                    consumed[1] += mMoveDistance;
                    transContent(0);
                } else {
                    consumed[1] += dy;
                    transContent(-dy + mMoveDistance);
                }
            }
        } else {
            // Same rules on the horizontal axis with dx.
            if (dx > 0 && mMoveDistance > 0) {
                if (dx > mMoveDistance) {
                    consumed[0] += mMoveDistance;
                    transContent(0);
                } else {
                    consumed[0] += dx;
                    transContent( -dx + mMoveDistance);
                }
            }
            if (dx < 0 && mMoveDistance < 0) {
                if (dx < mMoveDistance) {
                    consumed[0] += mMoveDistance;
                    transContent(0);
                } else {
                    consumed[0] += dx;
                    transContent(-dx + mMoveDistance);
                }
            }
        }
    }

    /**
     * @param moveDistance distance of the drag operation
     */
    private void onScroll(float moveDistance) {
        // Ignores zero; otherwise it damps an unconsumed delta by the current pull fraction and
        // adds it to the translation.
        if (moveDistance == 0) {
            return;
        }

        float maxPullDistance;
        if (getOrientation() == VERTICAL) {
            // A positive delta uses the up limit (and left on the horizontal axis), matching the
            // -1 scroll factor, which turns it into a negative translation.
            maxPullDistance = moveDistance > 0 ? mMaxPullUpDistance : mMaxPullDownDistance;
        } else {
            maxPullDistance = moveDistance > 0 ? mMaxPullLeftDistance : mMaxPullRightDistance;
        }
        // A zero limit marks that direction as off, and returning here also avoids dividing by
        // zero below.
        if (maxPullDistance == 0) {
            return;
        }

        // Divisor = mCoeffFix*(1+f)^mCoeffFixFactorPow + mCoeffZoom*f^mCoeffPow, with f the pull
        // fraction. At rest f=0 and the divisor is 1, so the first delta passes 1:1. With f=0.5
        // and the defaults, 1.5^1.2≈1.627 plus 2.5*0.5=1.25 gives ≈2.877, so a delta of 30 becomes
        // about 10.4.
        float moveFraction = Math.abs(mMoveDistance) / maxPullDistance;
        float ratioFollowing1 = (float) Math.pow(1 + moveFraction, mCoeffFixFactorPow);
        float ratioFollowing2 = mCoeffZoom * (float) Math.pow(moveFraction, mCoeffPow);
        float ratioFollowingFinal = mCoeffFix * ratioFollowing1 + ratioFollowing2;
        float realMoveDistance = moveDistance / ratioFollowingFinal;

        // Truncates toward zero, so 10.4 becomes 10, and a delta smaller than the divisor (2
        // against 2.877) moves nothing.
        realMoveDistance = (int)realMoveDistance;

        handleDrag(mMoveDistance + mScrollFactor * realMoveDistance);
        // transContent may refuse the new value, leaving the translation unchanged.
        transContent(mMoveDistance + mScrollFactor * realMoveDistance);
    }

    private void onSpringScroll(float moveDistance) {
        // Spring positions are absolute, so the scroller position becomes the translation itself.
        transContent(moveDistance);
    }

    private void onStartScroll() {
        // The finger takes over from the current translation instead of fighting a running spring.
        abortScroller();
        mNeedStartScroll = false;
    }

    /**
     * @param orientation orientation of the drag operation
     * @param finalPosition scroll delta that triggered the over scroll
     */
    private void overScroll(int orientation, int finalPosition) {
        LogUtil.log(TAG, "overScroll, orientation = " + orientation + ", offset = " + finalPosition);
        // Hands control of the translation to the scroller before the spring-back starts.
        mIsOverScrollTriggered = true;
        doSpringBack(orientation, finalPosition);
    }

    private void refreshBound() {
        if (getOrientation() == VERTICAL) {
            // Keeps mMaxDistance in step with the limits on the layout axis.
            mMaxDistance = Math.max(mMaxPullDownDistance, mMaxPullUpDistance);
        } else {
            mMaxDistance = Math.max(mMaxPullLeftDistance, mMaxPullRightDistance);
        }
        LogUtil.log(TAG, "mMaxDistance=" + mMaxDistance);
    }

    private void setStatus(int status) {
        LogUtil.log(TAG, "setStatus from:" + mStatus + " to:" + status);
        mStatus = status;
        printStatus();
    }

    private void printStatus() {
        // Negative codes form the refresh family and positive codes the load-more family; any
        // other value prints status_illegal!.
        String result = "status_illegal!";
        switch (mStatus) {
            case 0:
                result = "status_default";
                break;
            case -1:
                result = "status_swiping_to_refresh";
                break;
            case 1:
                result = "status_swiping_to_load_more";
                break;
            case -2:
                result = "status_release_to_refresh";
                break;
            case 2:
                result = "status_release_to_load_more";
                break;
            case -3:
                result = "status_refreshing";
                break;
            case 3:
                result = "status_loading_more";
                break;
            case -4:
                result = "status_refresh_returning";
                break;
            case 4:
                result = "status_load_more_returning";
                break;
            default: break;
        }
        LogUtil.print("STATUS", "printStatus:"+result);
    }

    private void transContent(float distance) {
        LogUtil.log(TAG_FRQ, "transContent : distance = " + distance);
        // The only writer of mMoveDistance and the translation. A positive distance is accepted
        // only when both the left and top flags are on, and a negative one only when both the
        // right and bottom flags are on.
        if (!(mIsLeftOverScrollEnabled && mIsTopOverScrollEnabled) && distance > 0) {
            return;
        }
        if (!(mIsRightOverScrollEnabled && mIsBottomOverScrollEnabled) && distance < 0) {
            return;
        }
        if (getOrientation() == VERTICAL) {
            // A value past the larger limit is dropped, not clamped, so the content stays at its
            // last accepted spot. With limit 300, current 295 and request 305, it stays at 295.
            if (Math.abs(distance) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) {
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) {
                return;
            }
        }
        mMoveDistance = distance;
        // Before inflation there is no child, so only the value is recorded.
        if (mContentLayout != null) {
            if (getOrientation() == VERTICAL) {
                mContentLayout.setTranslationY(mMoveDistance);
            } else {
                mContentLayout.setTranslationX(mMoveDistance);
            }
        }
    }

    @Override
    public void computeScroll() {
        // When the scroller is absent or idle, status and the spring flag are reset. isFinished is
        // tested before computeScrollOffset, which advances the animation.
        if (mScroller == null || mScroller.isFinished() || !mScroller.computeScrollOffset()) {
            if (mStatus != 0) {
                setStatus(0);
            }
            LogUtil.log(TAG, "computeScroll finish!");
            mIsOverScrollTriggered = false;
            return;
        }

        if (getOrientation() == VERTICAL) {
            int currY = mScroller.vertical.position;
            // Per-frame step of the fling. A negative dy heads toward the top edge.
            int dy = currY - mLastScrollY;
            mLastScrollY = currY;

            // While following a fling that heads up and the content is not pulled up, an edge is
            // reached once the child cannot scroll further up. ListView is asked through
            // canScrollList and other views through canScrollVertically.
            if (!mIsOverScrollTriggered && dy < 0 && mMoveDistance >= 0) {
                if (mContentLayout instanceof ListView) {
                    if (!((ListView)mContentLayout).canScrollList(-1)) {
                        LogUtil.log(TAG, "ORIENTATION_DOWN overScroll");
                        overScroll(0, dy);
                        invalidate();
                        return;
                    }
                } else if (!mContentLayout.canScrollVertically(-1)) {
                    LogUtil.log(TAG, "ORIENTATION_DOWN overScroll");
                    overScroll(0, dy);
                    invalidate();
                    return;
                }
            }
            // Mirror check for the bottom edge, code 1, allowed only when the content is not
            // already pulled down.
            if (!mIsOverScrollTriggered && dy > 0 && mMoveDistance <= 0) {
                if (mContentLayout instanceof ListView) {
                    if (!((ListView)mContentLayout).canScrollList(1)) {
                        LogUtil.log(TAG, "ORIENTATION_UP overScroll");
                        overScroll(1, dy);
                        invalidate();
                        return;
                    }
                } else if (!mContentLayout.canScrollVertically(1)) {
                    LogUtil.log(TAG, "ORIENTATION_UP overScroll");
                    overScroll(1, dy);
                    invalidate();
                    return;
                }
            }
            // In spring mode currY is the absolute translation.
            if (mIsOverScrollTriggered) {
                LogUtil.log(TAG_FRQ, "currY=" + currY);
                onSpringScroll(currY);
            }
        } else {
            int currX = mScroller.horizontal.position;
            int dx = currX - mLastScrollX;
            mLastScrollX = currX;

            // Horizontal counterparts use codes 2 and 3 with canScrollHorizontally.
            if (!mIsOverScrollTriggered && dx < 0 && mMoveDistance >= 0) {
                if (mContentLayout instanceof ListView) {
                    if (!((ListView)mContentLayout).canScrollList(-1)) {
                        LogUtil.log(TAG, "ORIENTATION_RIGHT overScroll");
                        overScroll(2, dx);
                        invalidate();
                        return;
                    }
                } else if (!mContentLayout.canScrollHorizontally(-1)) {
                    LogUtil.log(TAG, "ORIENTATION_RIGHT overScroll");
                    overScroll(2, dx);
                    invalidate();
                    return;
                }
            }
            if (!mIsOverScrollTriggered && dx > 0 && mMoveDistance <= 0) {
                if (mContentLayout instanceof ListView) {
                    if (!((ListView)mContentLayout).canScrollList(1)) {
                        LogUtil.log(TAG, "ORIENTATION_LEFT overScroll");
                        overScroll(3, dx);
                        invalidate();
                        return;
                    }
                } else if (!mContentLayout.canScrollHorizontally(1)) {
                    LogUtil.log(TAG, "ORIENTATION_LEFT overScroll");
                    overScroll(3, dx);
                    invalidate();
                    return;
                }
            }
            if (mIsOverScrollTriggered) {
                LogUtil.log(TAG_FRQ, "currX=" + currX);
                onSpringScroll(currX);
            }
        }
        // Keeps the animation loop running while the scroller is active.
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With touch disabled every event is reported as handled here, so children never receive
        // it.
        if (!mIsTouchEnable) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts a new intercept decision and will abort any spring on its
                // first MOVE.
                mNeedStartScroll = true;
                mMoveIndex = 0;
                mConsumeMoveEvent = false;
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                // Clears a leftover status only when the content is back at rest.
                if (mMoveDistance == 0 && mStatus != 0) {
                    setStatus(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mNeedStartScroll) {
                    onStartScroll();
                }
                float deltaX = event.getRawX() - mLastX;
                float deltaY = event.getRawY() - mLastY;
                // The first three MOVE events are checked. Movement mainly along the layout axis
                // asks ancestors not to intercept; otherwise it lets them intercept. On a tie, a
                // horizontal layout keeps the gesture and a vertical one releases it.
                if (!mConsumeMoveEvent && mIsDisalowInteceptEnable) {
                    ViewParent parent = getParent();
                    if (getOrientation() == HORIZONTAL) {
                        if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        if (Math.abs(deltaX) < Math.abs(deltaY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                mMoveIndex++;
                // From the third MOVE on, the decision stands for the rest of the gesture.
                if (mMoveIndex > 2) {
                    mConsumeMoveEvent = true;
                }
                return super.dispatchTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the intercept request at gesture end so ancestors can intercept again.
                if (mIsDisalowInteceptEnable) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return super.dispatchTouchEvent(event);
            default:
                return super.dispatchTouchEvent(event);
        }
        // Reached by ACTION_DOWN after its break.
        return super.dispatchTouchEvent(event);
    }

    public float getMultiplier() {
        return mMultiplier;
    }

    public float getScrollFactor() {
        return mScrollFactor;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any spring so the scroller does not keep running after detachment.
        abortScroller();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation so child 0 exists. The limits use the enable flags as they stand at
        // this point, and the scroller is created here.
        initContentView();
        initScroller();
        int maxVertical = AppContextHolder.getMaxPullVertical(getContext());
        int maxHorizontal = AppContextHolder.getMaxPullHorizontal(getContext());
        mMaxPullDownDistance = mIsTopOverScrollEnabled ? maxVertical : 0;
        mMaxPullUpDistance = mIsBottomOverScrollEnabled ? maxVertical : 0;
        mMaxPullLeftDistance = mIsRightOverScrollEnabled ? maxHorizontal : 0;
        mMaxPullRightDistance = mIsLeftOverScrollEnabled ? maxHorizontal : 0;
        refreshBound();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cast holds because LinearLayout's layout params extend MarginLayoutParams. Only
        // child 0 is placed, at padding plus margins with its measured size; translation is
        // applied on top of this position.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentLayout.getLayoutParams();
        mContentLayout.layout(
                getPaddingLeft() + lp.leftMargin,
                getPaddingTop() + lp.topMargin,
                getPaddingLeft() + lp.leftMargin + mContentLayout.getMeasuredWidth(),
                getPaddingTop() + lp.topMargin + mContentLayout.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the LinearLayout pass, each child is measured again against the full parent spec
        // with no space marked as used.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Runs before the child flings and decides whether the fling stays with the child.
        DebugLog.logValue(new StringBuilder("onNestedPreFling, velocityX = ").append(velocityX)
                .append(", velocityY = ").append(velocityY)
                .append(", moveDistance = "), mMoveDistance, TAG);

        // At rest, a fling toward a disabled edge is declined before any tracking fling starts.
        if (mMoveDistance == 0) {
            if (getOrientation() == VERTICAL) {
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
        }

        // Otherwise a tracking fling always starts. The fling is consumed only when the velocity
        // and the translation have the same sign, so the child does not fling while its content is
        // displaced.
        onPreFling(velocityX, velocityY);
        if (getOrientation() == VERTICAL) {
            if (velocityY > 0 && mMoveDistance > 0 || velocityY < 0 && mMoveDistance < 0) {
                return true;
            }
        } else {
            if (velocityX > 0 && mMoveDistance > 0 || velocityX < 0 && mMoveDistance < 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Takes back translation before the child scrolls, as described in onPreScroll.
        onPreScroll(dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        LogUtil.log(TAG_FRQ, "onNestedScroll"
                + ", dyConsumed = " + dyConsumed
                + ", dyUnconsumed = " + dyUnconsumed);

        // Only the part the child could not use, on the layout axis, drives the drag.
        if (getOrientation() == VERTICAL) {
            onScroll(dyUnconsumed);
        } else {
            onScroll(dxUnconsumed);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        // Type 0 is touch input.
        mParentHelper.onNestedScrollAccepted(child, target, axes, 0);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts nested scrolling only on the axis matching the layout orientation.
        if (getOrientation() == VERTICAL) {
            return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (axes & View.SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        DebugLog.logValue(new StringBuilder("onStopNestedScroll, mMoveDistance = "), mMoveDistance, TAG);
        // At the end of a nested scroll, a displaced content starts a spring from its current
        // translation, truncated to int (12.7 becomes 12), and the flag makes computeScroll apply
        // the spring positions.
        if (mMoveDistance != 0) {
            mIsOverScrollTriggered = true;
            int release = (int) mMoveDistance;
            if (getOrientation() == LinearLayout.VERTICAL) {
                mScroller.springVertical(release, 0, 0);
            } else {
                mScroller.springHorizontal(release, 0);
            }
            postInvalidateOnAnimation();
        }
    }

    public void removeDragCallback() { }

    public void resetSpring() {
        DebugLog.logValue(new StringBuilder("directReset: mMoveDistance="), mMoveDistance, TAG);
        // Unlike onStopNestedScroll this springs even at 0, and it requires onFinishInflate to
        // have created mScroller.
        mIsOverScrollTriggered = true;
        int release = (int) mMoveDistance;
        if (getOrientation() == LinearLayout.VERTICAL) {
            mScroller.springVertical(release, 0, 0);
        } else {
            mScroller.springHorizontal(release, 0);
        }
        postInvalidateOnAnimation();
    }

    public void setBottomOverScrollEnable(boolean enable) {
        // The bottom flag governs pulling the content up, so its limit is mMaxPullUpDistance, and
        // 0 disables that direction.
        mMaxPullUpDistance = enable ? AppContextHolder.getMaxPullVertical(getContext()) : 0;
        mIsBottomOverScrollEnabled = enable;
        refreshBound();
    }

    public void setBounceConfig(double tension, double friction) {
        // Assigns a static field, so the bounce config applies to every SpringScroller that reads
        // it, not only this layout.
        SpringScroller.SpringScrollerConfig.bounceConfig = new SpringConfig(tension, friction);
    }

    public void setDisallowInterceptEnable(boolean enable) {
        LogUtil.log(TAG, "setDisalowInterceptEnable, enable = " + enable);
        mIsDisalowInteceptEnable = enable;
    }

    public void setDragCallDistance(float distance) {
        mDragCallDistance = distance;
    }

    public void setDragCallMode(int mode) {
        // Values outside 1 to 4 are ignored and the previous mode is kept.
        if (mode >= DRAG_BEYOND_TOP && mode <= DRAG_BEYOND_RIGHT) {
            mDragMode = mode;
        }
    }

    public void setLeftOverScrollEnable(boolean enable) {
        // The left flag governs mMaxPullRightDistance, matching onFinishInflate's mapping.
        mMaxPullRightDistance = enable ? AppContextHolder.getMaxPullHorizontal(getContext()) : 0;
        mIsLeftOverScrollEnabled = enable;
        refreshBound();
    }

    public void setMultiplier(float multiplier) {
        mMultiplier = multiplier;
    }

    public void setRightOverScrollEnable(boolean enable) {
        // The right flag governs mMaxPullLeftDistance.
        mMaxPullLeftDistance = enable ? AppContextHolder.getMaxPullHorizontal(getContext()) : 0;
        mIsRightOverScrollEnabled = enable;
        refreshBound();
    }

    /**
     * Factor applied to the drag offset; its sign sets the direction of the drag operation.
     */
    public void setScrollFactor(Float factor) {
        // A null argument throws NullPointerException when it is unboxed.
        mScrollFactor = factor;
    }

    public void setSpringConfig(double tension, double friction) {
        // Also a static assignment, shared by all SpringScroller users.
        SpringScroller.SpringScrollerConfig.springConfig = new SpringConfig(tension, friction);
    }

    public void setTopOverScrollEnable(boolean enable) {
        // The top flag governs pulling the content down, so its limit is mMaxPullDownDistance.
        mMaxPullDownDistance = enable ? AppContextHolder.getMaxPullVertical(getContext()) : 0;
        mIsTopOverScrollEnabled = enable;
        refreshBound();
    }

    public void setTouchEnable(boolean enable) {
        // When false, dispatchTouchEvent swallows every event before children see it.
        mIsTouchEnable = enable;
    }

    public void setVelocityMultiplier(float multiplier) {
        // Same effect as setMultiplier.
        setMultiplier(multiplier);
    }

    public static interface NestedDragCallback {
    }
}
