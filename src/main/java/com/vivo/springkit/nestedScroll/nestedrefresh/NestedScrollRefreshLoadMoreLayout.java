/*
 * A LinearLayout with one scrollable content child and optional refresh header and load-more
 * footer children that turns overscroll of the content into a damped drag, a refresh or load-more
 * trigger, and a spring back. It acts as nested-scrolling parent for the content:
 * onNestedPreScroll first takes back any open offset, onNestedScroll feeds unconsumed distance
 * through damping into onScroll, and onStopNestedScroll springs to the header or footer resting
 * offset or home. A single signed offset, mMoveDistance, and an integer status (negative on the
 * refresh side, positive on the load-more side) are shared by every path and decide which child
 * moves and which callback fires. A SpringScroller created in onFinishInflate drives flings and
 * springs frame by frame through computeScroll, and requestRefreshing and requestLoadingMore reuse
 * the same status machine. Through a NestedScrollingChildHelper the layout also passes leftover
 * scroll and fling on to its own nested-scrolling parent.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

import com.vivo.springkit.nestedScroll.NestedListener;
import com.vivo.springkit.nestedScroll.RefreshLoadMoreScrollListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParentHelper;

import java.util.ArrayList;
import java.util.List;

import debug.DebugLog;
import logging.LogUtil;
import scroller.SpringScroller;
import spring.SpringConfig;
import styleable.StyleableIds;
import common.AppContextHolder;

/**
 * 集成了阻尼效果的刷新加载更多布局，配合着NestedScroll系列控件使用。
 */
public class NestedScrollRefreshLoadMoreLayout extends LinearLayout {

    /**
     * Drag modes for setDragCallMode; mDragMode defaults to DRAG_BEYOND_TOP and the setter stores
     * any int without checking it against these four.
     */
    public static final int DRAG_BEYOND_TOP = 1;
    public static final int DRAG_BEYOND_BOTTOM = 2;
    public static final int DRAG_BEYOND_LEFT = 3;
    public static final int DRAG_BEYOND_RIGHT = 4;

    /**
     * Completion styles read by requestLoadingMore(false, style): ADD fades the footer and resets
     * the content, HOLD notifies the footer and resets status in place, DISABLE and BACK post
     * helper tasks, OVERTIME springs home after the delay; any other value is ignored.
     */
    public static final int FOOTER_COMPLETE_STYLE_ADD = 0;
    public static final int FOOTER_COMPLETE_STYLE_HOLD = 1;
    public static final int FOOTER_COMPLETE_STYLE_DISABLE = 2;
    public static final int FOOTER_COMPLETE_STYLE_OVERTIME = 3;
    public static final int FOOTER_COMPLETE_STYLE_BACK = 4;
    private static final String TAG = "NestedScrollRefreshLoadMoreLayout";
    /**
     * Divisor in calculateLayoutDistance: past the header or footer resting offset, the part
     * beyond it moves at 1/mDistanceFactor of the drag, half by default.
     */
    private static final float DEFAULT_DISTANCE_FACTOR = 2.0f;
    /**
     * Parent-side bookkeeping for nested scrolls started by the content child; it records the
     * accepted axes and is told when they stop.
     */
    private final NestedScrollingParentHelper mParentHelper;
    /**
     * Child-side helper that forwards pre-scroll, scroll and fling leftovers to this layout's own
     * nested-scrolling parent; it is created after the attribute loop, so the XML flag is applied
     * to it afterwards in the constructor.
     */
    private final NestedScrollingChildHelper mChildHelper;
    /**
     * Reusable output arrays filled by the child helper's dispatch calls; onNestedScroll adds
     * mParentOffsetInWindow to the unconsumed distance it passes to onScroll.
     */
    protected int[] mParentOffsetInWindow = new int[2];
    protected int[] mParentConsumed = new int[2];
    /**
     * The three children found by initView or set through setRefreshHeader/setLoadMoreFooter;
     * header and footer stay null when absent or when they lack the required interface, and
     * isRefreshEnabled/isLoadMoreEnabled check that null before other code dereferences them.
     */
    protected View mRefreshHeader;
    protected View mContentView;
    protected View mLoadMoreFooter;
    /**
     * Signed offset of the content along the layout axis: positive reveals the header at the top
     * or left, negative the footer at the bottom or right, zero means at rest. transContent and
     * the reset methods are its only writers, and pre-scroll, fling, stop and touch-down logic all
     * branch on its sign.
     */
    protected float mMoveDistance;
    /**
     * Edge hit by the last fling overscroll: 0 top, 1 bottom, 2 left, 3 right, or -1 after
     * ACTION_DOWN; onSpringScroll uses it to decide whether the header or the footer follows the
     * spring.
     */
    private int mOrientation = -1;
    /**
     * Created once in onFinishInflate by initScroller; onPreFling, doSpringBack, the spring
     * starters and onStopNestedScroll dereference it without a null check, so they expect
     * inflation to have completed.
     */
    private SpringScroller mScroller;
    /**
     * Mirrors the child helper's enabled flag; it also gates forwarding of ordinary scroll to the
     * outer parent at the end of onPreScroll.
     */
    private boolean mChildHelperNestedScrollingEnabled = false;
    private NestedListener mNestedListener; //滚动状态监听器
    /**
     * Set whenever this layout starts a spring or spring-back; while true, startFlingIfNeed claims
     * flings and computeScroll moves header, footer and content with the scroller instead of
     * looking for new edge hits. Cleared when the scroller finishes and on the first ACTION_MOVE.
     */
    private boolean mIsOverScrollTriggered = false; //是否触发过度滑动
    private DragCallback mNestedDragCallback;  //拖拽监听回调
    /**
     * When false, dispatchTouchEvent returns true at once, so neither this layout's state nor its
     * children see any touch event.
     */
    private boolean mIsTouchEnable = true;  //是否能够触摸本控件的滑动区域
    /**
     * When true, the first three moves of a gesture ask the direct parent and every view in
     * mDisallowInterceptViews not to intercept if the motion runs along the layout axis; ACTION_UP
     * or ACTION_CANCEL lifts the request.
     */
    private boolean mIsDisallowIntercept = false;
    /**
     * Extra ancestors that receive the same disallow-intercept requests as the direct parent;
     * duplicates are kept and null entries are skipped when notifying.
     */
    private final List<ViewParent> mDisallowInterceptViews = new ArrayList<>();
    /**
     * Per-edge switches. Top/left gate refresh and bottom/right gate load more through
     * isRefreshEnabled/isLoadMoreEnabled; transContent refuses positive offsets if top or left is
     * off and negative ones if bottom or right is off, whatever the orientation; startFlingIfNeed
     * leaves a fling toward a disabled edge to the child untracked.
     */
    private boolean mIsTopOverScrollEnabled = true;
    private boolean mIsBottomOverScrollEnabled = true;
    private boolean mIsLeftOverScrollEnabled = true;
    private boolean mIsRightOverScrollEnabled = true;
    /**
     * Raw screen coordinates of ACTION_DOWN; moves are measured against them, not against the
     * previous move.
     */
    private float mLastX = 0;
    private float mLastY = 0;
    private boolean mConsumeMoveEvent = false; // 首个action_move事件是否分发到此处给前置处理，需要3次
    /**
     * Incremented per ACTION_MOVE after the direction check, so the check runs on moves one to
     * three and mConsumeMoveEvent turns true at the third.
     */
    private int mMoveIndex = 0; // action_move事件分发的循环索引
    /**
     * Set on ACTION_DOWN and cleared by onStartScroll on the first ACTION_MOVE, so a running
     * spring is aborted once per gesture, when the finger actually moves.
     */
    private boolean mNeedStartScroll = false; // action_down，需要处理停止过度滑动情况
    /**
     * Set by requestRefreshing/requestLoadingMore with postMessage true and cleared when the
     * scroller finishes; it makes isRefreshHeaderTrans/isLoadMoreFooterTrans true even at the rest
     * position, and is passed to onMove as automatic for the header and, inverted, as needNotify.
     */
    private boolean mIsForceScroll = false; // 是否强制回弹
    /**
     * True from the first ACTION_MOVE to ACTION_UP/CANCEL; onPreScroll forwards plain scrolling to
     * the outer parent only while it is set.
     */
    private boolean mIsTouchMove = false;
    private boolean mIsRefreshEnabled = false;
    private boolean mIsLoadMoreEnabled = false;
    /**
     * Current STATUS value; the sign encodes the side (negative refresh, positive load more, zero
     * idle), and checks such as mStatus < STATUS_DEFAULT and LayoutStatus.isLoadMoreSide depend on
     * that ordering.
     */
    private int mStatus = STATUS.STATUS_DEFAULT;
    /**
     * Last scroller positions seen by computeScroll, used to turn positions into per-frame deltas;
     * onPreFling resets the one on the layout axis to 0 before each fling.
     */
    private int mLastScrollY;
    private int mLastScrollX;
    /**
     * Pull limits per direction, set from AppContextHolder in onFinishInflate and by the edge
     * setters, and zero when the matching edge is off. transContent, transHeader and transFooter
     * ignore any offset larger in magnitude than the bigger limit of the axis, so with both limits
     * of an axis at zero the content cannot move; calculateDampingDistance skips damping when its
     * chosen limit is zero.
     */
    private int mMaxPullDownDistance; //下拉最大限制
    private int mMaxPullUpDistance; //上拉最大限制
    private int mMaxPullLeftDistance; //左拉最大限制
    private int mMaxPullRightDistance; //右拉最大限制
    /**
     * Delay before the posted completion work in requestRefreshing(false, ...) and the delayed
     * requestLoadingMore completion styles.
     */
    private long mCancelRefreshLoadMoreDuration = 200;
    long mResetContentViewDuration = 100;
    private float mRefreshHeaderLength = 0;  //刷新头的高度
    private float mLoadMoreFooterLength = 0;  //上拉加载底部的高度
    /**
     * Resting offsets while refreshing or loading: the header value is kept positive and at least
     * the header length, the footer value negative and at least the footer length in magnitude.
     * Example: a 120 px footer with 80 set in XML is stored as -80, then layoutChildren widens it
     * to -120.
     */
    private float mRefreshHeaderMaxOffset = 0; //刷新头的最大位移距离（取max[xml设置、自身高度]）
    private float mLoadMoreFooterMaxOffset = 0; //上拉加载底部的最大位移距离（取min[xml设置、自身高度]）
    /**
     * Start coordinates of header and footer along the axis as laid out by layoutChildren; since
     * getY()/getX() include translation, equality with these means the view's translation is back
     * to zero.
     */
    private float mHeaderInitPosition;
    private float mFooterInitPosition;
    private int mContentViewLength;  //滑动内容的内容高度
    /**
     * Package-visible; when computeScroll sees the scroller finished with this flag set it turns
     * load more off, and setLoadMoreEnabled(true) clears it.
     */
    boolean mIsCompleteStyleDisable = false; // 回弹结束后是否禁用上拉加载更多
    /**
     * When false, footer callbacks for prepare, move, reset, release, load more and rebound end
     * are suppressed, the header's onRelease in dispatchTouchEvent is skipped too, and
     * requestLoadingMore(true, ...) returns early; the footer itself still follows the drag.
     */
    private boolean mNeedContinueLoadWhileNoMoreData = true; // 无更多数据continue加载更多的标识
    /**
     * Set by resetFooter; while true, computeScroll moves the footer but not the content with the
     * scroller. Cleared on the first move of a new gesture and when the scroller finishes.
     */
    private boolean mIsResetFooterAnim = false; // 是否有重置footer的动画
    /**
     * With auto load more, transFooter switches to STATUS_LOADING_MORE and fires onLoadMore as
     * soon as the footer moves in a non-idle status, instead of waiting for a release past the
     * resting offset; later drags keep that status.
     */
    private boolean mAutoLoadMoreEnabled = false; //是否开启自动加载更多功能
    private float mDistanceFactor = DEFAULT_DISTANCE_FACTOR; //计算滚动距离的阻尼系数
    private boolean mTouchCancelRefreshingOrLoading = false; // 是否允许手指触摸取消正在刷新或正在加载更多的状态
    /**
     * Read by onScroll and startFlingIfNeed: while refreshing, negative scroll distances and
     * flings with negative velocityY are swallowed.
     */
    private boolean mDisableAdditionalRefresh = false; //是否已出发刷新事件的前提下阻止下拉刷新事件
    /**
     * Multiplies the damped distance in onScroll. The default -1 turns unconsumed scroll toward
     * the top (negative dy) into a positive offset that reveals the header; a positive factor
     * reverses which side opens.
     */
    private float mScrollFactor = -1; //调整滚动偏移量系数
    /**
     * Scales the scroller's current velocity when doSpringBack starts a spring-back after an edge
     * hit.
     */
    private float mMultiplier = 1; //滑动速度的乘数
    /**
     * Coefficients of calculateDampingDistance, which divides the drag by mCoeffZoom*|t|^mCoeffPow
     * + mCoeffFix*(1+|t|)^mCoeffFixFactorPow, with t the current offset over the pull limit.
     */
    private float mCoeffZoom = 2.5f; // 阻尼跟踪系数
    private float mCoeffPow = 1.0f; // 阻尼指数系数
    private float mCoeffFix = 1.0f; // 阻尼固定系数
    private float mCoeffFixFactorPow = 1.2f; // 阻尼固定系数的因变量的指数系数
    private boolean mIsDragCallTriggered = false; // 是否有滚动回调事件
    private float mDragCallDistance = 600; // 滑动回调的有效距离
    private int mDragMode = DRAG_BEYOND_TOP; // 滑动回调的模式

    /**
     * 刷新头的回调 手动触发
     */
    private final RefreshCallbackBase mRefreshCallback = new RefreshCallbackBase() {

        // Internal bridge that forwards events to the header when it implements the listener
        // interfaces; onComplete is forwarded whenever refresh is enabled, whatever the status.
        @Override
        public void onComplete() {
            if (isRefreshEnabled()) {
                if (mRefreshHeader instanceof RefreshStateListener)
                    ((RefreshStateListener) mRefreshHeader).onComplete();
            }
        }

        // Forwards header moves from transHeader and transHeaderByFling with no status check; the
        // caller has already chosen between the raw and the half-rate distance.
        @Override
        public void onMove(int yScrolled, boolean isComplete, boolean automatic, boolean needNotify) {
            if (isRefreshEnabled()) {
                if (mRefreshHeader instanceof RefreshStateListener)
                    ((RefreshStateListener) mRefreshHeader).onMove(yScrolled, isComplete, automatic, needNotify);
            }
        }

        @Override
        public void onPrepare() {
            // Fires only while still idle, so callers such as onScroll and requestRefreshing call
            // it before switching status.
            if (isRefreshEnabled() && mRefreshHeader instanceof RefreshStateListener && LayoutStatus.isDefaultStatus(mStatus)) {
                ((RefreshStateListener) mRefreshHeader).onPrepare();
            }
        }

        @Override
        public void onReboundAnimationEnd() {
            if (isRefreshEnabled()) {
                if (mRefreshHeader instanceof RefreshStateListener)
                    ((RefreshStateListener) mRefreshHeader).onReboundAnimationEnd();
            }
        }

        @Override
        public void onRefresh() {
            // Needs STATUS_REFRESHING, so onStopNestedScroll and requestRefreshing set the status
            // first; the header and then the external mRefreshListener are notified.
            if (isRefreshEnabled() && LayoutStatus.isRefreshingStatus(mStatus)) {
                if (mRefreshHeader instanceof RefreshListener)
                    ((RefreshListener) mRefreshHeader).onRefresh();
                if (mRefreshListener != null)
                    mRefreshListener.onRefresh();
            }
        }

        @Override
        public void onRelease() {
            // Fires only in STATUS_RELEASE_TO_REFRESH; dispatchTouchEvent calls it on ACTION_UP
            // before handing the event to super.dispatchTouchEvent, while the status has not yet
            // been moved on by onStopNestedScroll.
            if (isRefreshEnabled() && mRefreshHeader instanceof RefreshStateListener && mStatus == STATUS.STATUS_RELEASE_TO_REFRESH) {
                ((RefreshStateListener) mRefreshHeader).onRelease();
            }
        }

        @Override
        public void onReset() {
            // Requires idle status; onPreScroll sets STATUS_DEFAULT just before calling it.
            if (isRefreshEnabled() && mRefreshHeader instanceof RefreshStateListener && LayoutStatus.isDefaultStatus(mStatus)) {
                ((RefreshStateListener) mRefreshHeader).onReset();
            }
        }
    };

    /**
     * 上拉加载底部的回调 手动触发
     */
    private final LoadMoreCallbackBase mLoadMoreCallback = new LoadMoreCallbackBase() {
        // Footer counterpart of the header bridge; onComplete reaches the footer whenever load
        // more is enabled.
        @Override
        public void onComplete() {
            if (isLoadMoreEnabled()) {
                if (mLoadMoreFooter instanceof RefreshStateListener)
                    ((RefreshStateListener) mLoadMoreFooter).onComplete();
            }
        }

        @Override
        public void onLoadMore() {
            // Needs STATUS_LOADING_MORE; notifies the footer if it is a LoadMoreTrigger and then
            // the external mLoadMoreListener.
            if (isLoadMoreEnabled() && LayoutStatus.isLoadingMoreStatus(mStatus)) {

                if (mLoadMoreFooter instanceof LoadMoreTrigger)
                    ((LoadMoreTrigger) mLoadMoreFooter).onLoadMore();
                if (mLoadMoreListener != null)
                    mLoadMoreListener.onLoadMore();
            }
        }

        @Override
        public void onLoadMoreComplete() {
            // Used by the HOLD completion style, which calls it before resetting status because it
            // requires STATUS_LOADING_MORE.
            if (isLoadMoreEnabled() && LayoutStatus.isLoadingMoreStatus(mStatus) && mLoadMoreFooter instanceof LoadMoreTrigger) {
                ((LoadMoreTrigger) mLoadMoreFooter).onLoadMoreComplete();
            }
        }

        @Override
        public void onMove(int yScrolled, boolean isComplete, boolean automatic, boolean needNotify) {
            if (isLoadMoreEnabled()) {
                if (mLoadMoreFooter instanceof RefreshStateListener)
                    ((RefreshStateListener) mLoadMoreFooter).onMove(yScrolled, isComplete, automatic, needNotify);
            }
        }

        @Override
        public void onPrepare() {
            if (isLoadMoreEnabled() && mLoadMoreFooter instanceof RefreshStateListener && LayoutStatus.isDefaultStatus(mStatus)) {
                ((RefreshStateListener) mLoadMoreFooter).onPrepare();
            }
        }

        @Override
        public void onReboundAnimationEnd() {
            if (isLoadMoreEnabled()) {
                if (mLoadMoreFooter instanceof RefreshStateListener)
                    ((RefreshStateListener) mLoadMoreFooter).onReboundAnimationEnd();
            }
        }

        @Override
        public void onRelease() {
            // Requires STATUS_RELEASE_TO_LOAD_MORE, for the same ordering reason as the header's
            // onRelease.
            if (isLoadMoreEnabled() && mLoadMoreFooter instanceof RefreshStateListener && mStatus == STATUS.STATUS_RELEASE_TO_LOAD_MORE) {
                ((RefreshStateListener) mLoadMoreFooter).onRelease();
            }
        }

        @Override
        public void onReset() {
            if (isLoadMoreEnabled() && mLoadMoreFooter instanceof RefreshStateListener && LayoutStatus.isDefaultStatus(mStatus)) {
                ((RefreshStateListener) mLoadMoreFooter).onReset();
            }
        }
    };

    /**
     * 刷新下拉回调状态的枚举
     */
    private static final class STATUS {
        /**
         * 初始状态
         */
        public static final int STATUS_DEFAULT = 0;

        /**
         * 下拉中
         */
        public static final int STATUS_SWIPING_TO_REFRESH = -1;

        /**
         * 释放刷新
         */
        public static final int STATUS_RELEASE_TO_REFRESH = -2;

        /**
         * 刷新中
         */
        public static final int STATUS_REFRESHING = -3;

        /**
         * 刷新状态回弹中
         */
        public static final int STATUS_REFRESH_RETURNING = -4;

        /**
         * 上拉中
         */
        public static final int STATUS_SWIPING_TO_LOAD_MORE = 1;

        /**
         * 释放加载更多
         */
        public static final int STATUS_RELEASE_TO_LOAD_MORE = 2;

        /**
         * 加载更多中
         */
        public static final int STATUS_LOADING_MORE = 3;

        /**
         * 加载更多状态回弹中
         */
        public static final int STATUS_LOAD_MORE_RETURNING = 4;

    }

    /**
     * 100 ms linear 0-to-1 animator started only by the ADD completion style; each frame goes
     * through applyFooterFadeFrame and the end listener clears the footer translation.
     */
    private ValueAnimator mFooterAlphaAnim;
    protected RefreshListener2 mRefreshListener;
    protected LoadMoreListener mLoadMoreListener;

    public NestedScrollRefreshLoadMoreLayout(Context context) {
        this(context, null);
    }

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styleable attributes present in the XML; each recognised index feeds one setting
     * (child nested scrolling, disallow-intercept, touch, refresh, load more and the two resting
     * offsets), and other indices are ignored.
     */
    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ATTRS, defStyleAttr, 0);
        try {
            int attrCount = a.getIndexCount();
            for (int i = 0; i < attrCount; i++) {
                int attr = a.getIndex(i);
                if (attr == 20) {
                    mChildHelperNestedScrollingEnabled = a.getBoolean(attr, false);
                } else if (attr == 16) {
                    setDisallowIntercept(a.getBoolean(attr, false));
                } else if (attr == 25) {
                    setTouchEnable(a.getBoolean(attr, true));
                } else if (attr == 21) {
                    setRefreshEnabled(a.getBoolean(attr, false));
                } else if (attr == 23) {
                    // Stored as a magnitude: -50 and 50 both give a header resting offset of 50;
                    // layoutChildren later raises it to at least the header length.
                    float v_height = a.getDimension(attr, 0);
                    if (v_height < 0) {
                        mRefreshHeaderMaxOffset = -v_height;
                    } else {
                        mRefreshHeaderMaxOffset = v_height;
                    }
                } else if (attr == 17) {
                    setLoadMoreEnabled(a.getBoolean(attr, false));
                } else if (attr == 19) {
                    // Stored as a non-positive value: 80 and -80 both give -80, matching the
                    // negative offsets of the load-more side.
                    float v_height = a.getDimension(attr, 0);
                    if (v_height > 0) {
                        mLoadMoreFooterMaxOffset = -v_height;
                    } else {
                        mLoadMoreFooterMaxOffset = v_height;
                    }
                }
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if a setter throws.
            a.recycle();
        }

        // The helpers exist only from here on, so the XML nested-scrolling flag read in the loop
        // is applied to the child helper below rather than inside the loop.
        mParentHelper = new NestedScrollingParentHelper(this);
        mChildHelper = new NestedScrollingChildHelper(this);

        // Enables this view's own nested-scrolling flag; the child helper's flag is set separately
        // from mChildHelperNestedScrollingEnabled.
        setNestedScrollingEnabled(true);
        mChildHelper.setNestedScrollingEnabled(mChildHelperNestedScrollingEnabled);

        mFooterAlphaAnim = ValueAnimator.ofFloat(0f, 1f);
        mFooterAlphaAnim.setInterpolator(new LinearInterpolator());
        mFooterAlphaAnim.setDuration(100);
        mFooterAlphaAnim.addUpdateListener(animation -> applyFooterFadeFrame(this, animation));

        mFooterAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fade the footer translation returns to zero; its alpha stays at the
                // last faded value, and applyFooterFadeFrame has already reset the content.
                super.onAnimationEnd(animation);
                if (isLoadMoreEnabled()) {
                    if (isVertical())
                        mLoadMoreFooter.setTranslationY(0);
                    else
                        mLoadMoreFooter.setTranslationX(0);
                }
            }
        });

    }

    /** The footer fade of the ADD completion style, one frame. */
    public static void applyFooterFadeFrame(NestedScrollRefreshLoadMoreLayout layout, ValueAnimator animation) {
        // Maps animation progress p to footer alpha 1-p, clamped to 0..1. Once alpha drops below
        // 0.2 (p above 0.8; p = 0.85 gives 0.15) resetContent runs on that frame and each later
        // one; after the first call mMoveDistance is 0, so the later scrollBy calls move nothing.
        if (layout.isLoadMoreEnabled()) {
            float value = (float) animation.getAnimatedValue();
            // 回缩footer
            float alpha = 1 - value;
            if (alpha < 0) {
                alpha = 0;
            }
            if (alpha > 1) {
                alpha = 1;
            }
            layout.mLoadMoreFooter.setAlpha(alpha);
            //resetContent的时间太久，没有必要动画
            if (alpha < 0.2f) {
                layout.resetContent();
            }
        }
    }

    /**
     * Public static entry points that call the private initViewLambda, requestRefreshingLambda and
     * requestLoadingMoreLambda unchanged, so code outside this class can reach them.
     */
    public static void forwardInitViewLambda(NestedScrollRefreshLoadMoreLayout layout, View view, int scrollX,
            int scrollY, int oldScrollX, int oldScrollY) {
        layout.initViewLambda(view, scrollX, scrollY, oldScrollX, oldScrollY);
    }

    public static void forwardRequestRefreshingLambda(NestedScrollRefreshLoadMoreLayout layout) {
        layout.requestRefreshingLambda();
    }

    public static void forwardRequestLoadingMoreLambda(NestedScrollRefreshLoadMoreLayout layout) {
        layout.requestLoadingMoreLambda();
    }

    public interface DragCallback {
    }

    public NestedScrollRefreshLoadMoreLayout addDragCallback(DragCallback callback) {
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout addDragCallback(DragCallback callback, float distance) {
        mDragCallDistance = distance;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout removeDragCallback() {
        return this;
    }

    private void doDragCall() {
    }

    /**
     * 刷新下拉距离转换为translation；加载更多同样逻辑
     *
     * @param distance 阻尼位移之后的距离 >0-下拉刷新；<0上拉加载更多
     * @return 实际滑动的距离
     */
    private float calculateLayoutDistance(float distance) {
        // Zero passes straight through. Otherwise the distance is averaged with the resting offset
        // of its side, which keeps the result continuous at the threshold and halves movement past
        // it: header max 150 and distance 250 give (250+150)/2 = 200; footer max -120 and distance
        // -200 give -160.
        if (distance == 0) {
            return distance;
        }
        float realOffset = distance > 0 ? (distance + mRefreshHeaderMaxOffset) / mDistanceFactor :
                (distance + mLoadMoreFooterMaxOffset) / mDistanceFactor;
        return realOffset;
    }

    /**
     * 拉动时，手指跟手有阻尼效果算法
     */
    private float calculateDampingDistance(float distance) {
        // The limit is picked by the sign of the incoming distance, not of the current offset; a
        // zero limit returns the distance undamped.
        float maxPullDistance = 0;
        if (isVertical()) {
            maxPullDistance = distance > 0 ? mMaxPullUpDistance : mMaxPullDownDistance;
        } else {
            maxPullDistance = distance > 0 ? mMaxPullLeftDistance : mMaxPullRightDistance;
        }
        if (maxPullDistance == 0) {
            return distance;
        }
        // Only the magnitude of toward is used below. As the offset grows the divisor rises from 1
        // at rest: with limit 1000 and offset 500, t = 0.5, zoom = 1.5^1.2 ≈ 1.63, rate = 2.5*0.5
        // + 1.63 ≈ 2.88, and a 30 px scroll yields 10 px.
        float toward = (mMoveDistance >= 0 ? (Math.abs(mMoveDistance) / maxPullDistance) : -(Math.abs(mMoveDistance) / maxPullDistance));
        float zoom = (float) Math.pow((1 + Math.abs(toward)), mCoeffFixFactorPow);
        float rate = mCoeffZoom * (float) Math.pow(Math.abs(toward), mCoeffPow) + mCoeffFix * zoom;
        // Truncated to int, so small steps can vanish: a 2 px scroll at rate 2.88 gives 0, and
        // onScroll then leaves the offset where it was.
        return (int) (distance / rate);
    }

    /**
     * Starts a spring-back after a fling hits an edge, seeded with the scroller's current velocity
     * times mMultiplier, negated. Top and left edges spring to 0; bottom and right spring to the
     * footer resting offset when load more is enabled, otherwise to 0. distance is only logged.
     */
    private void doSpringBack(int orientation, float distance) {
        if (isVertical()) {
            int velocityY = (int) (mScroller.vertical.velocity * mMultiplier);
            LogUtil.debug(TAG, "overScroll " + "offset= " + distance + " velocity= " + velocityY + ", orientation= " + orientation);
            if (orientation == 0) {
                mScroller.springBackVertical(0, -velocityY);
            } else if (orientation == 1) {
                if (isLoadMoreEnabled()) {
                    mScroller.springBackVertical((int) mLoadMoreFooterMaxOffset, -velocityY);
                } else {
                    mScroller.springBackVertical(0, -velocityY);
                }
            }
        } else {
            int velocityX = (int) (mScroller.horizontal.velocity * mMultiplier);
            LogUtil.debug(TAG, "overScroll " + "offset= " + distance + " velocity= " + velocityX + ", orientation= " + orientation);
            if (orientation == 2) {
                mScroller.springBackHorizontal(0, -velocityX);
            } else if (orientation == 3) {
                if (isLoadMoreEnabled()) {
                    mScroller.springBackHorizontal((int) mLoadMoreFooterMaxOffset, -velocityX);
                } else {
                    mScroller.springBackHorizontal(0, -velocityX);
                }
            }
        }
        // Schedules the next frame so computeScroll can follow the spring.
        postInvalidateOnAnimation();
    }

    public NestedScrollRefreshLoadMoreLayout setNestedListener(NestedListener listener) {
        return this;
    }

    private void handleDrag(float distance) {
    }

    /**
     * Idempotent; both axis flags of the new scroller start disabled.
     */
    private void initScroller() {
        if (mScroller != null) {
            return;
        }
        mScroller = new SpringScroller(getContext(), null);
        mScroller.horizontal.enabled = false;
        mScroller.vertical.enabled = false;
    }

    /**
     * Classifies children by count and interfaces: one child is content; with two, the first is
     * the header if it is a RefreshListener and the second is content, otherwise the first is
     * content and the second a footer if it is a LoadMoreTrigger; with three, the order is header,
     * content, footer, each side dropped if it lacks its interface.
     */
    private void initView() {
        int childCount = getChildCount();

        if (childCount <= 0) {
            throw new RuntimeException("NestedScrollRefreshLoadMoreLayout至少包含1个子view!");
        }

        if (childCount > 3) {
            throw new RuntimeException("NestedScrollRefreshLoadMoreLayout最多支持3个子View!");
        }

        if (childCount == 1) {
            mContentView = getChildAt(0);
        } else if (childCount == 2) {
            View child1 = getChildAt(0);
            if (child1 instanceof RefreshListener) {
                mRefreshHeader = child1;
                mContentView = getChildAt(1);
            } else {
                mContentView = child1;
                mLoadMoreFooter = getChildAt(1);
                if (!(mLoadMoreFooter instanceof LoadMoreTrigger)) {
                    mLoadMoreFooter = null;
                }
            }
        } else {
            mRefreshHeader = getChildAt(0);
            mContentView = getChildAt(1);
            mLoadMoreFooter = getChildAt(2);
            if (!(mRefreshHeader instanceof RefreshListener)) {
                mRefreshHeader = null;
            }

            if (!(mLoadMoreFooter instanceof LoadMoreTrigger)) {
                mLoadMoreFooter = null;
            }
        }

        // The content must exist and implement none of the header/footer interfaces, so for
        // example a two-child layout whose second child is a LoadMoreTrigger after a header fails
        // here.
        if (mContentView == null || mContentView instanceof RefreshStateListener
                || mContentView instanceof RefreshListener || mContentView instanceof LoadMoreTrigger) {
            throw new RuntimeException("NestedScrollRefreshLoadMoreLayout必须包含一个可滑动view");
        }

        if (mRefreshHeader == null || !(mRefreshHeader instanceof RefreshListener)) {
            LogUtil.debug(TAG, "refresh header is null, refresh disabled!");
        }

        if (mLoadMoreFooter == null || !(mLoadMoreFooter instanceof LoadMoreTrigger)) {
            LogUtil.debug(TAG, "load more header is null, load more disabled!");
        }

        if (mContentView != null) {
            // Registers a RefreshLoadMoreScrollListener bound to this layout on the content,
            // replacing any scroll-change listener set on it earlier.
            mContentView.setOnScrollChangeListener(new RefreshLoadMoreScrollListener(this));
        }

    }

    /**
     * 尾布局是否处于初始位置
     */
    boolean isLoadMoreFooterHoming() {
        if (isVertical()) {
            // Exact float comparison with the laid-out start; package-visible, and false whenever
            // load more is off.
            return isLoadMoreEnabled() && mLoadMoreFooter.getY() == mFooterInitPosition;
        } else {
            return isLoadMoreEnabled() && mLoadMoreFooter.getX() == mFooterInitPosition;
        }
    }

    /**
     * 尾布局是否已位移（包括内容滚动导致位移）
     */
    private boolean isLoadMoreFooterTrans() {
        if (isVertical()) {
            // mIsForceScroll makes this true during programmatic requests even while the footer is
            // still at rest, so a forced spring moves it in computeScroll.
            return isLoadMoreEnabled() && (mLoadMoreFooter.getY() != mFooterInitPosition || mIsForceScroll);
        } else {
            return isLoadMoreEnabled() && (mLoadMoreFooter.getX() != mFooterInitPosition || mIsForceScroll);
        }
    }

    /**
     * 头布局是否处于初始位置
     */
    private boolean isRefreshHeaderHoming() {
        if (isVertical()) {
            return isRefreshEnabled() && mRefreshHeader.getY() == mHeaderInitPosition;
        } else {
            return isRefreshEnabled() && mRefreshHeader.getX() == mHeaderInitPosition;
        }
    }

    /**
     * 头布局是否已位移（包括内容滚动导致位移）
     */
    private boolean isRefreshHeaderTrans() {
        if (isVertical()) {
            // Header counterpart of isLoadMoreFooterTrans; computeScroll checks it before the
            // footer.
            return isRefreshEnabled() && (mRefreshHeader.getY() != mHeaderInitPosition || mIsForceScroll);
        } else {
            return isRefreshEnabled() && (mRefreshHeader.getX() != mHeaderInitPosition || mIsForceScroll);
        }
    }

    /**
     * 内容view滚动回调，当前不做处理
     */
    private void initViewLambda(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    private void requestLoadingMoreLambda() {
        // Springs everything home and drops the status to idle at once, before the spring
        // finishes; reached through forwardRequestLoadingMoreLambda.
        resetSpring();
        setStatus(STATUS.STATUS_DEFAULT);
    }

    private void requestRefreshingLambda() {
        // Same as requestLoadingMoreLambda, reached through forwardRequestRefreshingLambda.
        resetSpring();
        setStatus(STATUS.STATUS_DEFAULT);
    }

    /**
     * 子布局layout
     */
    private void layoutChildren() {
        // Children are placed by hand instead of by LinearLayout stacking, using the sizes from
        // onMeasure as they are.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        if (mRefreshHeader != null) {
            if (isVertical()) {
                mRefreshHeaderLength = mRefreshHeader.getMeasuredHeight();
            } else {
                mRefreshHeaderLength = mRefreshHeader.getMeasuredWidth();
            }
            // The header resting offset is widened to at least the header length on every layout.
            if (mRefreshHeaderMaxOffset < mRefreshHeaderLength) {
                mRefreshHeaderMaxOffset = mRefreshHeaderLength;
            }

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mRefreshHeader.getLayoutParams();
            final int l, t, r, b;
            if (isVertical()) {
                l = paddingLeft + lp.leftMargin;
                // The header sits one header length before the padded start edge, so it only
                // enters the padded area when translated: a 100 px header with no padding or
                // margin spans -100..0 and mHeaderInitPosition is -100.
                t = (int) (paddingTop + lp.topMargin - mRefreshHeaderLength);
            } else {
                l = (int) (paddingLeft + lp.leftMargin - mRefreshHeaderLength);
                t = paddingTop + lp.topMargin;
            }
            r = l + mRefreshHeader.getMeasuredWidth();
            b = t + mRefreshHeader.getMeasuredHeight();
            mHeaderInitPosition = isVertical() ? t : l;
            mRefreshHeader.layout(l, t, r, b);
        }

        if (mContentView != null) {
            if (isVertical()) {
                mContentViewLength = mContentView.getMeasuredHeight();
            } else {
                mContentViewLength = mContentView.getMeasuredWidth();
            }
            LogUtil.debug(TAG, "mContentViewLength: " + mContentViewLength);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
            final int l = paddingLeft + lp.leftMargin;
            final int t = paddingTop + lp.topMargin;
            final int r = l + mContentView.getMeasuredWidth();
            final int b = t + mContentView.getMeasuredHeight();
            mContentView.layout(l, t, r, b);
            // Moves the content to the top of the drawing order so it draws above header and
            // footer where they overlap.
            mContentView.bringToFront();
        }

        if (mLoadMoreFooter != null) {
            if (isVertical()) {
                mLoadMoreFooterLength = mLoadMoreFooter.getMeasuredHeight();
            } else {
                mLoadMoreFooterLength = mLoadMoreFooter.getMeasuredWidth();
            }
            // The footer resting offset becomes at least the footer length in magnitude.
            if (mLoadMoreFooterMaxOffset > -mLoadMoreFooterLength) {
                mLoadMoreFooterMaxOffset = -mLoadMoreFooterLength;
            }

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mLoadMoreFooter.getLayoutParams();
            final int l, t, r, b;
            if (isVertical()) {
                // The footer sits just past the padded end edge: in a 1000 px tall layout with no
                // padding, a 120 px footer spans 1000..1120 and mFooterInitPosition is 1000.
                b = (int) (height - paddingBottom - lp.bottomMargin + mLoadMoreFooterLength);
                r = width - paddingRight - lp.rightMargin;
            } else {
                b = height - paddingBottom - lp.bottomMargin;
                r = (int) (width - paddingRight - lp.rightMargin + mLoadMoreFooterLength);
            }
            l = r - mLoadMoreFooter.getMeasuredWidth();
            t = b - mLoadMoreFooter.getMeasuredHeight();
            mFooterInitPosition = isVertical() ? t : l;
            mLoadMoreFooter.layout(l, t, r, b);
        }
    }

    /**
     * Starts a tracking fling with unbounded limits on the layout axis; computeScroll reads its
     * per-frame deltas to detect the content hitting an edge, while the child performs the real
     * fling because startFlingIfNeed then returns false.
     */
    private void onPreFling(float velocityX, float velocityY) {
        if (isVertical()) {
            mLastScrollY = 0;
            mScroller.fling(0, (int) velocityY,
                    0, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            mLastScrollX = 0;
            mScroller.fling((int) velocityX, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE,
                    0, 0);
        }

        // Triggers computeScroll so tracking begins.
        invalidate();
    }

    /**
     * Before the content child scrolls, takes back any header or footer offset that the scroll
     * direction would close, reporting it in consumed so the child scrolls only the rest. This
     * path only shrinks an offset; growth comes from onScroll with unconsumed scroll.
     */
    private void onPreScroll(int dx, int dy, int[] consumed) {
        // 下拉 mMoveDistance > 0, work with dy > 0
        // 上拉 mMoveDistance < 0, work with dy < 0
        if (isVertical()) {
            if (dy > 0 && mMoveDistance > 0) {
                // Scroll larger than the offset: close it fully, consume just the offset and offer
                // the remainder to the outer parent. Example: offset 30 and dy 50 consume 30 and
                // offer 20 upward; the child scrolls whatever is left.
                if (dy > mMoveDistance) {
                    // The cast truncates a fractional offset, so up to a pixel can be left to the
                    // child.
                    consumed[1] = (int) (consumed[1] + mMoveDistance);
                    if (isRefreshEnabled()) {
                        transHeader(0);
                        // Status goes idle before onReset because the header's onReset requires
                        // idle status.
                        setStatus(STATUS.STATUS_DEFAULT);
                        mRefreshCallback.onReset();
                    }
                    int remainDy = (int) (dy - mMoveDistance);
                    transContent(0);

                    // self handle scroll interruption, dispatch to parent view
                    if (mChildHelper.dispatchNestedPreScroll(dx, remainDy, mParentConsumed, mParentOffsetInWindow, 0)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                    return;
                }
                // The whole dy closes part of the offset: offset 80 and dy 20 leave 60.
                consumed[1] += dy;
                // sequence: headerTrans -> contentTrans
                if (isRefreshEnabled()) {
                    // The header moves before transContent because transContent overwrites
                    // mMoveDistance, which this expression and the status checks still need as the
                    // old offset.
                    transHeader(mMoveDistance + -dy);
                    // check status
                    if (mMoveDistance + -dy > mRefreshHeaderMaxOffset) {
                        // Status follows the new offset: past the header resting offset it is
                        // ready to refresh, above zero still swiping.
                        setStatus(STATUS.STATUS_RELEASE_TO_REFRESH);
                    } else if (mMoveDistance + -dy > 0) {
                        setStatus(STATUS.STATUS_SWIPING_TO_REFRESH);
                    } else {
                        setStatus(STATUS.STATUS_DEFAULT);
                        mRefreshCallback.onReset();
                    }
                }
                transContent(-dy + mMoveDistance); // check view pos
                // Only the cross-axis scroll is offered to the outer parent, since the main axis
                // was fully consumed here.
                if (mChildHelper.dispatchNestedPreScroll(dx, 0, mParentConsumed, mParentOffsetInWindow, 0)) {
                    consumed[0] += mParentConsumed[0];
                }
                return;
            }
            if (dy < 0 && mMoveDistance < 0) {
                // Load-more mirror with negative values: offset -30 and dy -50 consume -30 and
                // offer -20 upward.
                if (dy < mMoveDistance) {
                    consumed[1] = (int) (consumed[1] + mMoveDistance);
                    if (isLoadMoreEnabled()) {
                        transFooter(0);
                        setStatus(STATUS.STATUS_DEFAULT);
                        if (mNeedContinueLoadWhileNoMoreData) { // continue 加载更多
                            mLoadMoreCallback.onReset();
                        }
                    }
                    int remainDy = (int) (dy - mMoveDistance);
                    transContent(0);

                    // self handle scroll interruption, dispatch to parent view
                    if (mChildHelper.dispatchNestedPreScroll(dx, remainDy, mParentConsumed, mParentOffsetInWindow, 0)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                    return;
                }
                consumed[1] += dy;
                if (isLoadMoreEnabled()) {
                    transFooter(mMoveDistance + -dy);
                    // status check
                    if (mAutoLoadMoreEnabled && isLoadingMore()) {
                        // While auto load more is running, the status stays at STATUS_LOADING_MORE
                        // so closing the footer does not cancel the load.
                        LogUtil.debug(TAG, "onPreScroll mStatus:" + mStatus + ", AutoLoadMore not change status");
                    } else {
                        if (mMoveDistance + -dy < mLoadMoreFooterMaxOffset) {
                            setStatus(STATUS.STATUS_RELEASE_TO_LOAD_MORE);
                        } else if (mMoveDistance + -dy < 0) {
                            setStatus(STATUS.STATUS_SWIPING_TO_LOAD_MORE);
                        } else {
                            setStatus(STATUS.STATUS_DEFAULT);
                            if (mNeedContinueLoadWhileNoMoreData) { // continue 加载更多
                                mLoadMoreCallback.onReset();
                            }
                        }
                    }
                }
                transContent(-dy + mMoveDistance); // check view pos
                if (mChildHelper.dispatchNestedPreScroll(dx, 0, mParentConsumed, mParentOffsetInWindow, 0)) {
                    consumed[0] += mParentConsumed[0];
                }
                return;
            }

            // let parent handle
            if (mChildHelperNestedScrollingEnabled && mIsTouchMove && dy > 0
                    && mChildHelper.dispatchNestedPreScroll(dx, dy, mParentConsumed, mParentOffsetInWindow, 0)) {
                // With no offset to close, scroll toward the end (dy > 0) is offered to the outer
                // parent first, but only during a touch drag and with child nesting enabled.
                consumed[0] += mParentConsumed[0];
                consumed[1] += mParentConsumed[1];
            }
        } else {
            // Horizontal mirror of the vertical cases, with dx in place of dy and consumed[0] as
            // the main axis.
            if (dx > 0 && mMoveDistance > 0) {
                if (dx > mMoveDistance) {
                    consumed[0] = (int) (consumed[0] + mMoveDistance);
                    if (isRefreshEnabled()) {
                        transHeader(0);
                        setStatus(STATUS.STATUS_DEFAULT);
                        mRefreshCallback.onReset();
                    }
                    int remainDx = (int) (dx - mMoveDistance);
                    transContent(0);

                    // self handle scroll interruption, dispatch to parent view
                    if (mChildHelper.dispatchNestedPreScroll(remainDx, dy, mParentConsumed, mParentOffsetInWindow, 0)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                    return;
                }
                consumed[0] += dx;

                if (isRefreshEnabled()) {
                    transHeader(mMoveDistance + -dx);

                    if (mMoveDistance + -dx > mRefreshHeaderMaxOffset) {
                        setStatus(STATUS.STATUS_RELEASE_TO_REFRESH);
                    } else if (mMoveDistance + -dx > 0) {
                        setStatus(STATUS.STATUS_SWIPING_TO_REFRESH);
                    } else {
                        setStatus(STATUS.STATUS_DEFAULT);
                        mRefreshCallback.onReset();
                    }
                }
                transContent(-dx + mMoveDistance); // check view pos
                if (mChildHelper.dispatchNestedPreScroll(0, dy, mParentConsumed, mParentOffsetInWindow, 0)) {
                    consumed[1] += mParentConsumed[1];
                }
                return;
            }
            if (dx < 0 && mMoveDistance < 0) {
                if (dx < mMoveDistance) {
                    consumed[0] = (int) (consumed[0] + mMoveDistance);
                    if (isLoadMoreEnabled()) {
                        transFooter(0);
                        setStatus(STATUS.STATUS_DEFAULT);
                        if (mNeedContinueLoadWhileNoMoreData) { // continue 加载更多
                            mLoadMoreCallback.onReset();
                        }
                    }
                    int remainDx = (int) (dx - mMoveDistance);
                    transContent(0);

                    // self handle scroll interruption, dispatch to parent view
                    if (mChildHelper.dispatchNestedPreScroll(remainDx, dy, mParentConsumed, mParentOffsetInWindow, 0)) {
                        consumed[0] += mParentConsumed[0];
                        consumed[1] += mParentConsumed[1];
                    }
                    return;
                }
                consumed[0] += dx;
                if (isLoadMoreEnabled()) {
                    transFooter(mMoveDistance + -dx);
                    // status check
                    if (mAutoLoadMoreEnabled && isLoadingMore()) {
                        LogUtil.debug(TAG, "onPreScroll mStatus:" + mStatus + ", AutoLoadMore not change status");
                    } else {
                        if (mMoveDistance + -dx < mLoadMoreFooterMaxOffset) {
                            setStatus(STATUS.STATUS_RELEASE_TO_LOAD_MORE);
                        } else if (mMoveDistance + -dx < 0) {
                            setStatus(STATUS.STATUS_SWIPING_TO_LOAD_MORE);
                        } else {
                            setStatus(STATUS.STATUS_DEFAULT);
                            if (mNeedContinueLoadWhileNoMoreData) { // continue 加载更多
                                mLoadMoreCallback.onReset();
                            }
                        }
                    }
                }
                transContent(-dx + mMoveDistance); // check view pos
                if (mChildHelper.dispatchNestedPreScroll(0, dy, mParentConsumed, mParentOffsetInWindow, 0)) {
                    consumed[1] += mParentConsumed[1];
                }
                return;
            }

            // let parent handle
            if (mChildHelperNestedScrollingEnabled && mIsTouchMove && dx > 0
                    && mChildHelper.dispatchNestedPreScroll(dx, dy, mParentConsumed, mParentOffsetInWindow, 0)) {
                consumed[0] += mParentConsumed[0];
                consumed[1] += mParentConsumed[1];
            }
        }
    }

    /**
     * Turns scroll the content could not use into offset growth: damps it, scales it by
     * mScrollFactor, picks a side on the first step from idle, updates status, then moves header
     * or footer and finally the content. The incoming distance already includes the outer parent's
     * window shift.
     */
    private void onScroll(float distance) {

        if (distance == 0) return;
        // With mDisableAdditionalRefresh, negative input while refreshing is dropped; with the
        // default factor -1 that input would pull the header further open.
        if (mDisableAdditionalRefresh && isRefreshEnabled() && distance < 0) {
            if (isRefreshing()) {
                LogUtil.debug(TAG, "onScroll: return");
                return;
            }
        }

        // Example with offset 0, a 1000 px limit and dy -30: the rate is 1, the damped value -30,
        // times -1 gives 30, so the refresh side opens.
        float newDistance = mMoveDistance + calculateDampingDistance(distance) * mScrollFactor;
        // 首次contentView跟随手指动
        if (LayoutStatus.isDefaultStatus(mStatus)) {
            // onPrepare runs before the status change since it needs idle status. If neither side
            // is enabled the status stays idle and only the content moves below, within
            // transContent's limits.
            if (isRefreshEnabled() && newDistance > 0) { //下拉
                LogUtil.debug(TAG, "distance > 0 onScroll mStatus:" + mStatus + ", case of isStatusDefault will call mRefreshCallback.onPrepare()");
                mRefreshCallback.onPrepare();
                setStatus(STATUS.STATUS_SWIPING_TO_REFRESH);
            } else if (isLoadMoreEnabled() && newDistance < 0) { //上拉
                LogUtil.debug(TAG, "distance < 0 onScroll mStatus:" + mStatus + ", case of isStatusDefault will call mLoadMoreCallback.onPrepare()");
                if (mNeedContinueLoadWhileNoMoreData) { // continue 加载更多
                    mLoadMoreCallback.onPrepare();
                }
                setStatus(STATUS.STATUS_SWIPING_TO_LOAD_MORE);
            }
        }
        // 状态判断
        if (isRefreshEnabled() && mStatus < STATUS.STATUS_DEFAULT) {
            // 未释放刷新，状态判断
            if (mStatus != STATUS.STATUS_RELEASE_TO_REFRESH) {
                // This path does not downgrade STATUS_RELEASE_TO_REFRESH; onPreScroll re-evaluates
                // status when the offset shrinks.
                if (newDistance >= mRefreshHeaderMaxOffset) {
                    LogUtil.debug(TAG, "onScroll mStatus:" + mStatus + "--> STATUS.STATUS_RELEASE_TO_REFRESH");
                    setStatus(STATUS.STATUS_RELEASE_TO_REFRESH);
                } else {
                    LogUtil.debug(TAG, "onScroll mStatus:" + mStatus + "--> STATUS.STATUS_SWIPING_TO_REFRESH");
                    setStatus(STATUS.STATUS_SWIPING_TO_REFRESH);
                }
            }
            transHeader(newDistance);
        } else if (isLoadMoreEnabled() && LayoutStatus.isLoadMoreSide(mStatus)) {
            // 未释放加载更多，状态判断
            if (mStatus != STATUS.STATUS_RELEASE_TO_LOAD_MORE) {
                // 同时检测有没有在自动加载更多
                if (mAutoLoadMoreEnabled && isLoadingMore()) {
                    LogUtil.debug(TAG, "onScroll mStatus:" + mStatus + ", AutoLoadMore not change status");
                } else {
                    // Footer offsets are negative, so reaching the resting offset means
                    // newDistance <= mLoadMoreFooterMaxOffset, e.g. -130 against -120.
                    if (newDistance <= mLoadMoreFooterMaxOffset) {
                        LogUtil.debug(TAG, "onScroll mStatus:" + mStatus + "--> STATUS.STATUS_RELEASE_TO_LOAD_MORE");
                        setStatus(STATUS.STATUS_RELEASE_TO_LOAD_MORE);
                    } else {
                        LogUtil.debug(TAG, "onScroll mStatus:" + mStatus + "--> STATUS.STATUS_SWIPING_TO_LOAD_MORE");
                        setStatus(STATUS.STATUS_SWIPING_TO_LOAD_MORE);
                    }
                }
            }
            transFooter(newDistance);
        }
        handleDrag(newDistance);
        // Content moves last, and this is where mMoveDistance takes the new value.
        transContent(newDistance);
    }

    /**
     * Moves header or footer with the fling variants, chosen by the edge recorded in mOrientation,
     * then the content; with mOrientation -1 only the content moves.
     */
    private void onSpringScroll(float distance) {
        if (mOrientation == 0 || mOrientation == 2) {
            transHeaderByFling(distance);
        } else if (mOrientation == 1 || mOrientation == 3) {
            transFooterByFling(distance);
        }
        transContent(distance);
    }

    /**
     * Called from computeScroll when a tracking fling reaches an edge the content cannot scroll
     * past; marks the spring active so later frames follow it.
     */
    private void overScroll(int dy, int orientation) {
        mIsOverScrollTriggered = true;
        mOrientation = orientation;
        doSpringBack(orientation, dy);
    }

    private void requestDisallowIntercept(boolean flag) {
        // Applies the same flag to each registered extra ancestor.
        for (ViewParent disallowInterceptView : mDisallowInterceptViews) {
            if (disallowInterceptView != null) {
                disallowInterceptView.requestDisallowInterceptTouchEvent(flag);
            }
        }
    }

    /**
     * 重置footer样式
     */
    final void resetFooter() {
        // Springs from the current offset back to 0; while mIsResetFooterAnim is set,
        // computeScroll frames move the footer and not the content.
        mIsResetFooterAnim = true;
        if (isVertical()) {
            mScroller.springVertical((int) mMoveDistance, 0, 0);
        } else {
            mScroller.springHorizontal((int) mMoveDistance, 0);
        }
        postInvalidateOnAnimation();
    }

    /**
     * Decides whether this layout claims a fling (returning true stops the child from flinging) or
     * lets the child fling while this layout tracks edges itself.
     */
    private boolean startFlingIfNeed(float velocityX, float velocityY) {
        DebugLog.appendAndLog(new StringBuilder("onNestedPreFling, velocityX = ").append(velocityX)
                .append(", velocityY = ").append(velocityY).append(", moveDistance = "), mMoveDistance, TAG);

        // At rest, a fling toward a disabled edge is left to the child with no tracking: negative
        // velocity heads for the top or left, positive for the bottom or right.
        if (mMoveDistance == 0) {
            if (isVertical()) {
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

        // While refreshing with additional refresh disabled, flings with negative velocityY are
        // claimed and dropped.
        if (mDisableAdditionalRefresh && isRefreshEnabled() && velocityY < 0) {
            if (isRefreshing()) {
                return true;
            }
        }

        // A spring is already running, so the fling is claimed and the spring carries on.
        if (mIsOverScrollTriggered) {
            LogUtil.debug(TAG, "PreFling forbidden, Is over scrolling!");
            return true;
        }

        if (isVertical()) {
            // A fling that would close the open header or footer is claimed, so the child does not
            // scroll while it is open.
            if ((velocityY > 0 && mMoveDistance > 0) || (velocityY < 0 && mMoveDistance < 0)) {
                LogUtil.debug(TAG, "PreFling forbidden!");
                return true; //直接结束通知跟随的父view跟随滚动
            }
        } else {
            if ((velocityX > 0 && mMoveDistance > 0) || (velocityX < 0 && mMoveDistance < 0)) {
                LogUtil.debug(TAG, "PreFling forbidden!");
                return true; //直接结束通知跟随的父view跟随滚动
            }
        }

        // Otherwise a tracking fling starts and false lets the child fling too.
        onPreFling(velocityX, velocityY);
        return false;
    }

    /**
     * 加载底部透明度
     */
    private void startFooterAlphaAnim(float height) {
        // Alpha follows the footer offset linearly from 0 at rest to 1 at the resting offset: with
        // max -120, -60 gives 0.5; past the max it is pinned to 1, at 0 it is 0, and positive
        // heights change nothing.
        float outputMinRange = 0f; //输出的最小值
        float outputMaxRange = 1f; //输出的最大值
        float alpha = 0;

        // init
        if (height == 0) {
            if (mLoadMoreFooter.getAlpha() != 0) {
                mLoadMoreFooter.setAlpha(0);
            }
            LogUtil.debug(TAG, "footer alpha: " + 0);
            return;
        }

        // 上拉
        // 避免alpha < 0出现，限定一下
        if (height < 0 && height >= mLoadMoreFooterMaxOffset) {
            alpha = 0 + (height - 0) * (outputMaxRange - outputMinRange) / (mLoadMoreFooterMaxOffset - 0);
            if (alpha < 0) {
                alpha = 0;
            }
            if (alpha > 1) {
                alpha = 1;
            }
            mLoadMoreFooter.setAlpha(alpha);

            LogUtil.debug(TAG, "footer alpha: " + alpha);
            // footer 已有目标透明度
        } else if (height < mLoadMoreFooterMaxOffset) {
            if (mLoadMoreFooter.getAlpha() != 1) {
                mLoadMoreFooter.setAlpha(1f);
            }
        }
    }

    /**
     * 刷新头透明度
     */
    private void startHeaderAlphaAnim(float height) {
        // Header mirror of the footer fade: with max 150, 75 gives 0.5, beyond 150 alpha is 1, and
        // negative heights change nothing.
        float outputMinRange = 0f; //输出的最小值
        float outputMaxRange = 1f; //输出的最大值
        float alpha = 0;

        // init
        if (height == 0) {
            if (mRefreshHeader.getAlpha() != 0) {
                mRefreshHeader.setAlpha(0);
            }
            LogUtil.debug(TAG, "header alpha: " + 0);
            return;
        }

        // 下拉
        // 避免alpha < 0出现，限定一下
        if (height > 0 && height <= mRefreshHeaderMaxOffset) {
            alpha = 0 + (height - 0) * (outputMaxRange - outputMinRange) / (mRefreshHeaderMaxOffset - 0);
            if (alpha < 0) {
                alpha = 0;
            }
            if (alpha > 1) {
                alpha = 1;
            }
            mRefreshHeader.setAlpha(alpha);

            LogUtil.debug(TAG, "header alpha: " + alpha);
            // refresher已有目标透明度
        } else if (height > mRefreshHeaderMaxOffset) {
            if (mRefreshHeader.getAlpha() != 1) {
                mRefreshHeader.setAlpha(1f);
            }
        }
    }

    /**
     * Springs from the current offset to the header or footer resting offset according to the
     * status just set by requestRefreshing/requestLoadingMore; in any other status no spring
     * starts, though the flag and redraw still happen.
     */
    private void startRefreshLoadMoreSpring() {
        mIsOverScrollTriggered = true;
        if (isVertical()) {
            if (LayoutStatus.isRefreshingStatus(mStatus)) {
                mScroller.springVertical((int) mMoveDistance, (int) mRefreshHeaderMaxOffset, 0);
            } else if (LayoutStatus.isLoadingMoreStatus(mStatus)) {
                mScroller.springVertical((int) mMoveDistance, (int) mLoadMoreFooterMaxOffset, 0);
            }
        } else {
            if (LayoutStatus.isRefreshingStatus(mStatus)) {
                mScroller.springHorizontal((int) mMoveDistance, (int) mRefreshHeaderMaxOffset);
            } else if (LayoutStatus.isLoadingMoreStatus(mStatus)) {
                mScroller.springHorizontal((int) mMoveDistance, (int) mLoadMoreFooterMaxOffset);
            }
        }
        postInvalidateOnAnimation();
    }

    /**
     * 滚动内容view（setTranslate）
     */
    private void transContent(float dy) {
        // Positive offsets are refused if either the left or the top edge is off, negative ones if
        // either the right or the bottom edge is off, whatever the orientation; a refused call
        // leaves mMoveDistance unchanged.
        if ((!mIsLeftOverScrollEnabled || !mIsTopOverScrollEnabled) && dy > 0) {
            return;
        }

        if ((!mIsRightOverScrollEnabled || !mIsBottomOverScrollEnabled) && dy < 0) {
            return;
        }

        // 内容的移动距离判断
        if (isVertical()) {
            // Offsets beyond the larger pull limit of the axis are refused: with limits 1000 and
            // 800, 1001 is dropped.
            if (Math.abs(dy) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) {
                return;
            }
        } else {
            if (Math.abs(dy) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) {
                return;
            }
        }

        LogUtil.debug(TAG, "transContent:" + dy);
        // The place where drags and springs update the shared offset.
        mMoveDistance = dy;
        if (mContentView != null) {
            if (isVertical()) {
                mContentView.setTranslationY(mMoveDistance);
            } else {
                mContentView.setTranslationX(mMoveDistance);
            }
        }
    }

    /**
     * 滚动上拉footer view（setTranslate）
     */
    private void transFooter(float distance) {
        // Positive distances belong to the header side and are ignored, as is everything while
        // load more is off.
        if (!isLoadMoreEnabled() || distance > 0) {
            return;
        }
        // 1. 掉落判断
        if (isVertical()) {
            if (Math.abs(distance) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) {
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) {
                return;
            }
        }
        startFooterAlphaAnim(distance);
        // 未超过最大位移时footer跟手位移
        if (distance > mLoadMoreFooterMaxOffset) {
            if (isVertical()) {
                mLoadMoreFooter.setTranslationY(distance);
            } else {
                mLoadMoreFooter.setTranslationX(distance);
            }
            if (mNeedContinueLoadWhileNoMoreData) { // continue 加载更多
                // 是否开启自动加载更多功能
                if (mAutoLoadMoreEnabled && !isLoadingMore() && !isDefaultStatus()) {
                    LogUtil.debug(TAG, "transFooter onAutoLoadMore distances = " + distance);
                    setStatus(STATUS.STATUS_LOADING_MORE);
                    mLoadMoreCallback.onLoadMore();
                } else {
                    mLoadMoreCallback.onMove((int) distance, false, false, !mIsForceScroll);
                }
            }
        } else {
            // Past the resting offset the footer moves at half rate and onMove reports isComplete
            // true.
            float scrollDistance = calculateLayoutDistance(distance);
            if (isVertical()) {
                mLoadMoreFooter.setTranslationY(scrollDistance);
            } else {
                mLoadMoreFooter.setTranslationX(scrollDistance);
            }
            if (mNeedContinueLoadWhileNoMoreData) { // continue 加载更多
                // 是否开启自动加载更多功能
                if (mAutoLoadMoreEnabled && !isLoadingMore() && !isDefaultStatus()) {
                    LogUtil.debug(TAG, "transFooter onAutoLoadMore MaxOffset");
                    setStatus(STATUS.STATUS_LOADING_MORE);
                    mLoadMoreCallback.onLoadMore();
                } else {
                    // 非自动加载更多功能下执行正常流程
                    mLoadMoreCallback.onMove((int) scrollDistance, true, false, !mIsForceScroll);
                }
            }
        }
    }

    /**
     * 滚动上拉footer view（setTranslate）
     */
    private void transFooterByFling(float distance) {
        // Fling and spring variant of transFooter: moves report automatic true, and auto load more
        // plays no part.
        if (!isLoadMoreEnabled() || distance > 0) {
            return;
        }
        // 1. 掉落判断
        if (isVertical()) {
            if (Math.abs(distance) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) {
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) {
                return;
            }
        }

        startFooterAlphaAnim(distance);
        if (distance > mLoadMoreFooterMaxOffset) {
            if (isVertical()) {
                mLoadMoreFooter.setTranslationY(distance);
            } else {
                mLoadMoreFooter.setTranslationX(distance);
            }
            if (mNeedContinueLoadWhileNoMoreData) { // continue 加载更多
                LogUtil.debug(TAG, "transFooterByFling(): onMove distance = " + distance);
                mLoadMoreCallback.onMove((int) distance, false, true, !mIsForceScroll);
            }
        } else if (LayoutStatus.isDefaultStatus(mStatus)) {
            float scrollDistance = calculateLayoutDistance(distance);
            if (isVertical()) {
                mLoadMoreFooter.setTranslationY(scrollDistance);
            } else {
                mLoadMoreFooter.setTranslationX(scrollDistance);
            }
            // 快速向上滚动时触发加载更多
            setStatus(STATUS.STATUS_LOADING_MORE);
            if (mNeedContinueLoadWhileNoMoreData) { // continue 加载更多
                LogUtil.debug(TAG, "transFooterByFling(): onLoadMore");
                mLoadMoreCallback.onMove((int) scrollDistance, true, true, !mIsForceScroll);
                mLoadMoreCallback.onLoadMore();
            }
        }
    }

    /**
     * 滚动下拉header view
     */
    private void transHeader(float distance) {
        // Negative distances belong to the footer side and are ignored, as is everything while
        // refresh is off.
        if (!isRefreshEnabled() || distance < 0) {
            return;
        }
        // 2. 掉落判断
        if (isVertical()) {
            if (Math.abs(distance) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) {
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) {
                return;
            }
        }

        float translation = 0;
        startHeaderAlphaAnim(distance);
        // 下拉距离在刷新头高度正常范围之内
        if (distance < mRefreshHeaderMaxOffset) {
            mRefreshCallback.onMove((int) distance, false, mIsForceScroll, !mIsForceScroll);
            translation = distance;
        } else {
            float scrollDistance = calculateLayoutDistance(distance);
            mRefreshCallback.onMove((int) scrollDistance, true, mIsForceScroll, !mIsForceScroll);
            translation = scrollDistance;
        }
        if (isVertical()) {
            mRefreshHeader.setTranslationY(translation);
        } else {
            mRefreshHeader.setTranslationX(translation);
        }

    }

    /**
     * 滚动下拉header
     */
    private void transHeaderByFling(float distance) {
        // Same as transHeader except that onMove here always reports automatic true.
        if (!isRefreshEnabled() || distance < 0) {
            return;
        }
        // 2. 掉落判断
        if (isVertical()) {
            if (Math.abs(distance) > Math.max(mMaxPullDownDistance, mMaxPullUpDistance)) {
                return;
            }
        } else {
            if (Math.abs(distance) > Math.max(mMaxPullLeftDistance, mMaxPullRightDistance)) {
                return;
            }
        }

        float translation = 0;
        startHeaderAlphaAnim(distance);
        // 下拉距离在刷新头高度正常范围之内
        if (distance < mRefreshHeaderMaxOffset) {
            mRefreshCallback.onMove((int) distance, false, true, !mIsForceScroll);
            translation = distance;
        } else {
            float scrollDistance = calculateLayoutDistance(distance);
            mRefreshCallback.onMove((int) scrollDistance, true, true, !mIsForceScroll);
            translation = scrollDistance;
        }

        if (isVertical()) {
            mRefreshHeader.setTranslationY(translation);
        } else {
            mRefreshHeader.setTranslationX(translation);
        }

    }

    /**
     * Stops a running fling or spring; the null check lets it run before onFinishInflate has
     * created the scroller.
     */
    public void abortScroller() {
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abort();
        }
    }

    /**
     * Duplicates are added again, and each copy receives the disallow-intercept requests.
     */
    public NestedScrollRefreshLoadMoreLayout addDisallowInterceptView(ViewParent view) {
        mDisallowInterceptViews.add(view);
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout clearDisallowInterceptViews() {
        mDisallowInterceptViews.clear();
        return this;
    }

    /**
     * Per-frame driver for the scroller. When idle it closes the last animation: rebound-end
     * callbacks for parts back home, then the per-animation flags are cleared. While running it
     * turns positions into deltas for edge detection during flings, or applies them as offsets
     * during springs, then invalidates for the next frame.
     */
    @Override
    public void computeScroll() {
        if (mScroller == null || mScroller.isFinished() || !mScroller.isRunning()) {
            LogUtil.debug(TAG, "computeScroll finish!");

            // Callbacks fire only after a spring or footer reset marked the animation; the flags
            // are cleared right after, so repeated idle frames do not repeat them.
            if (mIsOverScrollTriggered || mIsResetFooterAnim) {
                if (isRefreshHeaderHoming()) {
                    mRefreshCallback.onReboundAnimationEnd();
                }
                if (isLoadMoreFooterHoming() && mNeedContinueLoadWhileNoMoreData) {
                    mLoadMoreCallback.onReboundAnimationEnd();
                }
            }

            mIsForceScroll = false;
            mIsOverScrollTriggered = false;
            mIsResetFooterAnim = false;
            mIsDragCallTriggered = false;

            // Deferred disable of load more, applied once the animation has settled.
            if (mIsCompleteStyleDisable) {
                setLoadMoreEnabled(false);
            }

        } else {
            int consumedY = 0;
            int consumedX = 0;
            if (isVertical()) {
                // During a fling the position only matters as a delta; during a spring started
                // from mMoveDistance it is the offset itself, so spring frames pass newScrollY
                // straight to the trans methods.
                int newScrollY = mScroller.vertical.position;
                consumedY = newScrollY - mLastScrollY;
                mLastScrollY = newScrollY;

                // -1 检查能否向上滚动，1 检查能否向下滚动，内容到边界时触发过度滑动
                if (!mIsOverScrollTriggered && consumedY < 0 && mMoveDistance >= 0
                        && (mContentView instanceof ListView ? !((ListView) mContentView).canScrollList(-1)
                        : !mContentView.canScrollVertically(-1))) {
                    // A fling toward the top reached it with no footer offset open: start the top
                    // spring-back. ListView is asked through canScrollList.
                    overScroll(consumedY, 0);
                } else if (!mIsOverScrollTriggered && consumedY > 0 && mMoveDistance <= 0
                        && (mContentView instanceof ListView ? !((ListView) mContentView).canScrollList(1)
                        : !mContentView.canScrollVertically(1))) {
                    // Mirror case for the bottom edge when no header offset is open.
                    overScroll(consumedY, 1);
                } else {
                    // 正常滑动， 点击footer样式重置
                    if (mIsResetFooterAnim) {
                        // Footer-reset spring: the footer follows while it is away from home or
                        // forced.
                        if (isLoadMoreFooterTrans()) {
                            transFooter(newScrollY);
                        }
                    } else if (mIsOverScrollTriggered) {
                        // Spring frame: the header is checked before the footer, then the content
                        // follows through onSpringScroll.
                        if (isRefreshHeaderTrans()) {
                            transHeader(newScrollY);
                        } else if (isLoadMoreFooterTrans()) {
                            transFooter(newScrollY);
                        }
                        onSpringScroll(newScrollY);
                    }
                }
            } else {
                int newScrollX = mScroller.horizontal.position;
                consumedX = newScrollX - mLastScrollX;
                mLastScrollX = newScrollX;
                if (!mIsOverScrollTriggered && consumedX < 0 && mMoveDistance >= 0
                        && (mContentView instanceof ListView ? !((ListView) mContentView).canScrollList(-1)
                        : !mContentView.canScrollHorizontally(-1))) {
                    overScroll(consumedX, 2);
                } else if (!mIsOverScrollTriggered && consumedX > 0 && mMoveDistance <= 0
                        && (mContentView instanceof ListView ? !((ListView) mContentView).canScrollList(1)
                        : !mContentView.canScrollHorizontally(1))) {
                    overScroll(consumedX, 3);
                } else {
                    if (mIsResetFooterAnim) {
                        if (isLoadMoreFooterTrans()) {
                            transFooter(newScrollX);
                        }
                    } else if (mIsOverScrollTriggered) {
                        if (isRefreshHeaderTrans()) {
                            transHeader(newScrollX);
                        } else if (isLoadMoreFooterTrans()) {
                            transFooter(newScrollX);
                        }
                        onSpringScroll(newScrollX);
                    }

                }
            }
            // Keeps frames coming until the scroller reports finished.
            invalidate();
        }
    }

    /**
     * 滑动事件分发入口方法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //the layout can be scrolled by touch when the mIsTouchEnable is true
        if (!mIsTouchEnable) {
            // Returning true claims the gesture, so children receive nothing.
            return true;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mNeedStartScroll = true; // 记录一下action_down事件发生
                mMoveIndex = 0;
                mConsumeMoveEvent = false;
                // A new gesture forgets the edge of the previous fling overscroll.
                mOrientation = -1;
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                // With nothing open, a leftover non-idle status is cleared so the new gesture
                // starts idle.
                if (mMoveDistance == 0) {
                    if (!isDefaultStatus()) {
                        setStatus(STATUS.STATUS_DEFAULT);
                    }
                    mIsDragCallTriggered = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // First move of the gesture: take over from any running spring and clear the
                // animation flags, so the finger controls the offset from here.
                if (mNeedStartScroll) {
                    mIsTouchMove = true;
                    mIsResetFooterAnim = false;
                    mIsOverScrollTriggered = false;
                    onStartScroll();
                }

                float xDiff = ev.getRawX() - mLastX;
                float yDiff = ev.getRawY() - mLastY;

                // 首个action_move事件处理父view是否拦截以支持滑动本控件
                if (!mConsumeMoveEvent && mIsDisallowIntercept) {
                    //have scroll down of content, disallow parent view's onInterceptTouch
                    ViewParent parent = getParent();
                    if (isVertical()) {
                        // Vertical layouts keep the gesture when it is more vertical than
                        // horizontal: xDiff 3 and yDiff 10 disallow interception. Horizontal
                        // layouts use >=, so a tie keeps the gesture.
                        parent.requestDisallowInterceptTouchEvent((Math.abs(xDiff) < Math.abs(yDiff)));
                        requestDisallowIntercept((Math.abs(xDiff) < Math.abs(yDiff)));
                    } else {
                        parent.requestDisallowInterceptTouchEvent(Math.abs(xDiff) >= Math.abs(yDiff));
                        requestDisallowIntercept(Math.abs(xDiff) >= Math.abs(yDiff));
                    }
                }
                mMoveIndex++;
                if (mMoveIndex > 2) {
                    // 前三次move事件用于判断方向
                    mConsumeMoveEvent = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsTouchMove = false;
                // Lifts the interception lock taken during the first moves.
                if (mIsDisallowIntercept) {
                    ViewParent parent = getParent();
                    parent.requestDisallowInterceptTouchEvent(false);
                    requestDisallowIntercept(false);
                }

                // Release callbacks run before super.dispatchTouchEvent passes ACTION_UP on, while
                // the status still reads release-to-refresh or release-to-load-more.
                if (isRefreshHeaderTrans() && mNeedContinueLoadWhileNoMoreData) {
                    mRefreshCallback.onRelease();
                }
                if (isLoadMoreFooterTrans() && mNeedContinueLoadWhileNoMoreData) {
                    mLoadMoreCallback.onRelease();
                }
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public long getCancelRefreshLoadMoreDuration() {
        return mCancelRefreshLoadMoreDuration;
    }

    public String getCurrentStatus() {
        return LayoutStatus.statusName(mStatus);
    }

    public float getLoadMoreFooterMaxOffset() {
        return mLoadMoreFooterMaxOffset;
    }

    /**
     * Exposes the scroller itself, which is null before onFinishInflate.
     */
    public SpringScroller getOverScroller() {
        return mScroller;
    }

    public float getRefreshHeaderMaxOffset() {
        return mRefreshHeaderMaxOffset;
    }

    public long getResetContentViewDuration() {
        return mResetContentViewDuration;
    }

    public float getScrollFactor() {
        return mScrollFactor;
    }

    public float getVelocityMultiplier() {
        return mMultiplier;
    }

    public boolean isAutoLoadMoreEnabled() {
        return mAutoLoadMoreEnabled;
    }

    public boolean isBottomOverScrollEnabled() {
        return mIsBottomOverScrollEnabled;
    }

    public boolean isChildHelperNestedScrollingEnabled() {
        return mChildHelperNestedScrollingEnabled;
    }

    public boolean isDefaultStatus() {
        return LayoutStatus.isDefaultStatus(mStatus);
    }

    public boolean isDisableAdditionalRefresh() {
        return mDisableAdditionalRefresh;
    }

    /**
     * 是否在滑动时请求父容器不拦截事件
     */
    public boolean isDisallowIntercept() {
        return mIsDisallowIntercept;
    }

    public boolean isLeftOverScrollEnabled() {
        return mIsLeftOverScrollEnabled;
    }

    /**
     * Load more is usable only with the flag on, a footer present and the bottom (vertical) or
     * right (horizontal) edge enabled; other methods dereference mLoadMoreFooter after this check.
     */
    public boolean isLoadMoreEnabled() {
        if (isVertical()) {
            return mIsLoadMoreEnabled && mLoadMoreFooter != null && mIsBottomOverScrollEnabled;
        } else {
            return mIsLoadMoreEnabled && mLoadMoreFooter != null && mIsRightOverScrollEnabled;
        }
    }

    public boolean isLoadingMore() {
        return LayoutStatus.isLoadingMoreStatus(mStatus);
    }

    public boolean isNeedContinueLoadWhileNoMoreData() {
        return mNeedContinueLoadWhileNoMoreData;
    }

    /**
     * Refresh is usable only with the flag on, a header present and the top (vertical) or left
     * (horizontal) edge enabled; other methods dereference mRefreshHeader after this check.
     */
    public boolean isRefreshEnabled() {
        if (isVertical()) {
            return mIsRefreshEnabled && mRefreshHeader != null && mIsTopOverScrollEnabled;
        } else {
            return mIsRefreshEnabled && mRefreshHeader != null && mIsLeftOverScrollEnabled;
        }
    }

    public boolean isRefreshing() {
        return LayoutStatus.isRefreshingStatus(mStatus);
    }

    public boolean isRightOverScrollEnabled() {
        return mIsRightOverScrollEnabled;
    }

    public boolean isTopOverScrollEnabled() {
        return mIsTopOverScrollEnabled;
    }

    public boolean isTouchCancelRefreshingOrLoading() {
        return mTouchCancelRefreshingOrLoading;
    }

    public boolean isTouchEnable() {
        return mIsTouchEnable;
    }

    /**
     * Read live from the LinearLayout orientation; cached lengths and rest positions follow a
     * change only after the next layout.
     */
    public boolean isVertical() {
        return getOrientation() == LinearLayout.VERTICAL;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running fling or spring when the view leaves the window.
        abortScroller();
    }

    /**
     * 布局加载完成后初始化子view、滚动器与最大拉动距离
     */
    @Override
    public void onFinishInflate() {
        // Children are classified and the scroller created here, before any touch or layout uses
        // them.
        super.onFinishInflate();
        initView();
        initScroller();

        int maxPullVertical = AppContextHolder.getVerticalMaxPull(getContext());
        int maxPullHorizontal = AppContextHolder.getHorizontalMaxPull(getContext());
        // Limits follow the edge flags as set at inflation: down from top, up from bottom, left
        // from the right flag and right from the left flag, the same pairing the edge setters use.
        mMaxPullDownDistance = isTopOverScrollEnabled() ? maxPullVertical : 0;
        mMaxPullUpDistance = isBottomOverScrollEnabled() ? maxPullVertical : 0;
        mMaxPullLeftDistance = isRightOverScrollEnabled() ? maxPullHorizontal : 0;
        mMaxPullRightDistance = isLeftOverScrollEnabled() ? maxPullHorizontal : 0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        // layoutChildren replaces LinearLayout stacking; the bounds passed in are not used.
        layoutChildren();

        DebugLog.appendAndLog(new StringBuilder("header length: ").append(mRefreshHeaderLength)
                .append(", header max offset: ").append(mRefreshHeaderMaxOffset)
                .append(" --- footer length: ").append(mLoadMoreFooterLength)
                .append(", footer max offset: "), mLoadMoreFooterMaxOffset, TAG);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After LinearLayout sizes itself, each child is re-measured against the full spec with
        // nothing used, so header and footer, which sit outside the padded area, take no space
        // from the content; LinearLayout params are MarginLayoutParams, which layoutChildren casts
        // to.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int index = 0; index < getChildCount(); index++) {
            measureChildWithMargins(getChildAt(index), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Post-fling reports go straight to the outer parent.
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // This layout decides first; the outer parent is asked only if the fling was not claimed
        // here.
        return startFlingIfNeed(velocityX, velocityY) || mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * 子view先滑动回调
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        DebugLog.appendAndLog(DebugLog.newBuilder("onNestedPreScroll: ", dx, ", ", dy, ", moveDistance: "),
                mMoveDistance, TAG);
        onPreScroll(dx, dy, consumed);
    }

    /**
     * 子view后滑动回调
     * dispatchNestedPreScroll 还没处理完过度滑动, 此时要通知parent view处理
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        StringBuilder builder = DebugLog.newBuilder("onNestedScroll, Consumed = ", dxConsumed, ", ", dyConsumed, ", Unconsumed = ");
        DebugLog.appendPair(builder, dxUnconsumed, ", ", dyUnconsumed, ", moveDistance: ");
        DebugLog.appendAndLog(builder, mMoveDistance, TAG);

        // Unconsumed scroll is offered to the outer parent first; mParentOffsetInWindow then holds
        // how far that parent moved this layout.
        boolean scrolled = mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, mParentOffsetInWindow, 0);

        LogUtil.debug(TAG, "scrolled: " + scrolled + ", mParentOffsetInWindow: " + mParentOffsetInWindow[0] + ", " + mParentOffsetInWindow[1]);

        // gesture precedence - we are giving to see if it can scrolled;
        // if can't scrolled and it isn't used, we are going back;
        // the event should be given to (grand)parent view.
        if (!scrolled) {
            // If nothing outer scrolled, the direct parent is asked not to intercept so this
            // layout keeps the rest of the gesture.
            ViewParent parent = getParent();
            if (null != parent) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        // trans
        if (isVertical()) {
            // The outer parent's window shift is added to the unconsumed delta before damping.
            onScroll(mParentOffsetInWindow[1] + dyUnconsumed);
        } else {
            onScroll(mParentOffsetInWindow[0] + dxUnconsumed);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        // Records the accepted nested scroll and opens a nested scroll with this layout's own
        // parent for the vertical axis.
        mParentHelper.onNestedScrollAccepted(child, target, axes, 0);
        mChildHelper.startNestedScroll(axes & View.SCROLL_AXIS_VERTICAL, 0);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts any nested scroll along the layout axis, whether or not refresh or load more is
        // enabled, so the content can still be dragged and sprung back without them.
        boolean result = false;
        if (isVertical()) {
            result = (axes & View.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            result = (axes & View.SCROLL_AXIS_HORIZONTAL) != 0;
        }
        return result;
    }

    public void onStartScroll() {
        // Called on the first ACTION_MOVE; cancels springs so touch takes over.
        abortScroller();
        mNeedStartScroll = false;
    }

    /**
     * 停止滑动回调
     */
    @Override
    public void onStopNestedScroll(View child) {
        LogUtil.debug(TAG, "onStopNestedScroll " + "mMoveDistance: " + mMoveDistance + ", Status: " + LayoutStatus.statusName(mStatus));
        mParentHelper.onStopNestedScroll(child, 0);

        // Nothing is open, so only the outer nested scroll is ended.
        if (mMoveDistance == 0) {
            mChildHelper.stopNestedScroll(0);
            return;
        }

        // Marked before choosing a branch so the frames that follow are applied as spring offsets.
        mIsOverScrollTriggered = true;

        if (isVertical()) {
            // Released past the header threshold: spring to the header resting offset, then set
            // STATUS_REFRESHING before onRefresh, which requires it.
            if (isRefreshEnabled() && mStatus == STATUS.STATUS_RELEASE_TO_REFRESH) {
                mScroller.springVertical((int) mMoveDistance, (int) mRefreshHeaderMaxOffset, 0);
                setStatus(STATUS.STATUS_REFRESHING);
                mRefreshCallback.onRefresh();
            } else if (isLoadMoreEnabled() && mStatus == STATUS.STATUS_RELEASE_TO_LOAD_MORE) {
                mScroller.springVertical((int) mMoveDistance, (int) mLoadMoreFooterMaxOffset, 0);
                setStatus(STATUS.STATUS_LOADING_MORE);
                if (mNeedContinueLoadWhileNoMoreData) { // continue 加载更多
                    mLoadMoreCallback.onLoadMore();
                }
            } else if (isLoadMoreEnabled() && mAutoLoadMoreEnabled && this.isLoadingMore()) { //若开启自动加载功能且在自动加载状态下
                // Auto load already running: an over-pulled footer (offset below the resting
                // offset, e.g. -200 against -120) springs back to it; otherwise the footer stays
                // where it is.
                if (mMoveDistance < mLoadMoreFooterMaxOffset) {
                    LogUtil.debug(TAG, "onStopNestedScroll(): AutoLoadMore spring back !");
                    mScroller.springVertical((int) mMoveDistance, (int) mLoadMoreFooterMaxOffset, 0);
                } else {
                    LogUtil.debug(TAG, "onStopNestedScroll(): AutoLoadMore not spring back !");
                    // Marks both axis states finished instead of starting a spring.
                    SpringScroller scroller = mScroller;
                    scroller.vertical.finished = true;
                    scroller.horizontal.finished = true;
                    synchronized (scroller.lock) {
                    }
                }
            } else {
                // 下拉刷新与上拉加载弹回，允许手指触摸取消正在刷新或正在加载更多的状态
                if (!LayoutStatus.isRefreshingStatus(mStatus) && !LayoutStatus.isLoadingMoreStatus(mStatus) || isTouchCancelRefreshingOrLoading()) {
                    // An ordinary release springs home. While refreshing or loading the offset is
                    // held, unless touch cancelling is enabled, in which case it springs home
                    // while the status stays refreshing or loading.
                    mScroller.springVertical((int) mMoveDistance, 0, 0);
                }
            }
        } else {
            if (isRefreshEnabled() && mStatus == STATUS.STATUS_RELEASE_TO_REFRESH) {
                mScroller.springHorizontal((int) mMoveDistance, (int) mRefreshHeaderMaxOffset);
                setStatus(STATUS.STATUS_REFRESHING);
                mRefreshCallback.onRefresh();
            } else if (isLoadMoreEnabled() && mStatus == STATUS.STATUS_RELEASE_TO_LOAD_MORE) {
                mScroller.springHorizontal((int) mMoveDistance, (int) mLoadMoreFooterMaxOffset);
                setStatus(STATUS.STATUS_LOADING_MORE);
                if (mNeedContinueLoadWhileNoMoreData) { // continue 加载更多
                    mLoadMoreCallback.onLoadMore();
                }
            } else if (isLoadMoreEnabled() && mAutoLoadMoreEnabled && this.isLoadingMore()) { //若开启自动加载功能且在自动加载状态下
                if (mMoveDistance < mLoadMoreFooterMaxOffset) {
                    LogUtil.debug(TAG, "onStopNestedScroll(): AutoLoadMore spring back !");
                    mScroller.springHorizontal((int) mMoveDistance, (int) mLoadMoreFooterMaxOffset);
                } else {
                    LogUtil.debug(TAG, "onStopNestedScroll(): AutoLoadMore not spring back !");
                    SpringScroller scroller = mScroller;
                    scroller.vertical.finished = true;
                    scroller.horizontal.finished = true;
                    synchronized (scroller.lock) {
                    }
                }
            } else {
                // 下拉刷新与上拉加载弹回，允许手指触摸取消正在刷新或正在加载更多的状态
                if (!LayoutStatus.isRefreshingStatus(mStatus) && !LayoutStatus.isLoadingMoreStatus(mStatus) || isTouchCancelRefreshingOrLoading()) {
                    mScroller.springHorizontal((int) mMoveDistance, 0);
                }
            }
        }

        // Starts the frames that apply the chosen spring; the outer nested scroll ends afterwards.
        postInvalidateOnAnimation();

        mChildHelper.stopNestedScroll(0);
    }

    public NestedScrollRefreshLoadMoreLayout removeDisallowInterceptView(ViewParent view) {
        mDisallowInterceptViews.remove(view);
        return this;
    }

    /**
     * 重置主体可滑动view的position
     */
    public void resetContent() {
        // 只是view位移，在状态跟随的mMoveDistance未做赋值，比如：footer未处于最初状态，立即transContent()后，
        // 页面位移主体child已归位，但重复执行原有滑动，会重置consumed，之前已消耗的偏移量被重置了，看起来目标view往回走了
        if (isVertical()) {
            // Translation is traded for scroll: with offset -60 the content scrolls 60 forward
            // while its translation returns to 0, so for a view that handles scrollBy what it
            // shows stays in place.
            mContentView.scrollBy(0, (int) -mMoveDistance);
            mContentView.setTranslationY(0);
        } else {
            mContentView.scrollBy((int) -mMoveDistance, 0);
            mContentView.setTranslationX(0);
        }
        // Set directly, bypassing transContent's limits.
        mMoveDistance = 0;
    }

    /**
     * Snaps the content home and the status to idle with no scroll compensation; header and footer
     * keep their translations.
     */
    public NestedScrollRefreshLoadMoreLayout resetContentNoAnim() {
        if (mContentView != null) {
            setStatus(STATUS.STATUS_DEFAULT);
            if (isVertical()) {
                mContentView.setTranslationY(0f);
            } else {
                mContentView.setTranslationX(0f);
            }
        }
        mMoveDistance = 0f;
        return this;
    }

    /**
     * Snaps the footer home and the status to idle; mMoveDistance and the content are untouched.
     */
    public NestedScrollRefreshLoadMoreLayout resetFooterNoAnim() {
        if (mLoadMoreFooter != null) {
            setStatus(STATUS.STATUS_DEFAULT);
            if (isVertical()) {
                mLoadMoreFooter.setTranslationY(0f);
            } else {
                mLoadMoreFooter.setTranslationX(0f);
            }
        }
        return this;
    }

    /**
     * Snaps the header home and the status to idle; mMoveDistance and the content are untouched.
     */
    public NestedScrollRefreshLoadMoreLayout resetHeaderNoAnim() {
        if (mRefreshHeader != null) {
            setStatus(STATUS.STATUS_DEFAULT);
            if (isVertical()) {
                mRefreshHeader.setTranslationY(0f);
            } else {
                mRefreshHeader.setTranslationX(0f);
            }
        }
        return this;
    }

    /**
     * Snaps header, content and footer home together with the offset and status, without animation
     * or callbacks.
     */
    public NestedScrollRefreshLoadMoreLayout resetLayoutNoAnim() {
        setStatus(STATUS.STATUS_DEFAULT);
        if (isVertical()) {
            if (mRefreshHeader != null) {
                mRefreshHeader.setTranslationY(0f);
            }
            if (mContentView != null) {
                mContentView.setTranslationY(0);
            }
            if (mLoadMoreFooter != null) {
                mLoadMoreFooter.setTranslationY(0f);
            }
        } else {
            if (mRefreshHeader != null) {
                mRefreshHeader.setTranslationX(0f);
            }
            if (mContentView != null) {
                mContentView.setTranslationX(0f);
            }
            if (mLoadMoreFooter != null) {
                mLoadMoreFooter.setTranslationX(0f);
            }
        }
        mMoveDistance = 0f;
        return this;
    }

    /**
     * 回弹至初始位置
     */
    public void resetSpring() {
        // Marked as a spring so computeScroll moves header or footer and content each frame and
        // fires rebound-end callbacks when done; the status is not changed here.
        mIsOverScrollTriggered = true;
        if (isVertical()) {
            mScroller.springVertical((int) mMoveDistance, 0, 0);
        } else {
            mScroller.springHorizontal((int) mMoveDistance, 0);
        }
        postInvalidateOnAnimation();
    }

    public NestedScrollRefreshLoadMoreLayout setAutoLoadMoreEnabled(boolean enable) {
        mAutoLoadMoreEnabled = enable;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setBottomOverScrollEnable(boolean enable) {
        // Enabling re-reads the vertical limit; disabling zeroes the pull-up limit and, in
        // vertical layouts, also turns load more off through isLoadMoreEnabled.
        mMaxPullUpDistance = enable ? AppContextHolder.getVerticalMaxPull(getContext()) : 0;
        mIsBottomOverScrollEnabled = enable;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setBounceConfig(double tension, double friction) {
        // Assigns a static field of SpringScrollerConfig, so the value is not held per layout;
        // setSpringConfig works the same way.
        SpringScroller.SpringScrollerConfig.bounceConfig = new SpringConfig(tension, friction);
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setCancelRefreshLoadMoreDuration(long duration) {
        mCancelRefreshLoadMoreDuration = duration;
        return this;
    }

    /**
     * 设置使用NestedScrollRefreshLoadMoreLayout作为内容控件时，content是否支持内嵌scrollview支持嵌套滚动
     *
     * @param enabled true代表支持
     */
    public NestedScrollRefreshLoadMoreLayout setChildHelperNestedScrollingEnabled(boolean enabled) {
        // Updates both the flag and the helper so they stay in step.
        mChildHelperNestedScrollingEnabled = enabled;
        mChildHelper.setNestedScrollingEnabled(enabled);
        return this;
    }

    /**
     * 设置阻尼系数
     *
     * @param z 阻尼跟踪系数
     * @param b 阻尼指数系数
     * @param f 阻尼固定系数
     * @return this
     */
    public NestedScrollRefreshLoadMoreLayout setDampCoeff(float z, float b, float f) {
        // See calculateDampingDistance for how z, b and f enter the divisor.
        mCoeffZoom = z;
        mCoeffPow = b;
        mCoeffFix = f;
        return this;
    }

    /**
     * 设置阻尼固定系数因变量的指数
     *
     * @param v value
     * @return this
     */
    public NestedScrollRefreshLoadMoreLayout setDampCoeffFactorPow(float v) {
        mCoeffFixFactorPow = v;
        return this;
    }

    /**
     * 设置阻尼系数f
     *
     * @param v value
     * @return this
     */
    public NestedScrollRefreshLoadMoreLayout setDampCoeffFix(float v) {
        mCoeffFix = v;
        return this;
    }

    /**
     * 设置阻尼系数b
     *
     * @param v value
     * @return this
     */
    public NestedScrollRefreshLoadMoreLayout setDampCoeffPow(float v) {
        mCoeffPow = v;
        return this;
    }

    /**
     * 设置阻尼系数z
     *
     * @param v value
     * @return this
     */
    public NestedScrollRefreshLoadMoreLayout setDampCoeffZoom(float v) {
        mCoeffZoom = v;
        return this;
    }

    /**
     * 是否已出发刷新事件的前提下阻止下拉刷新事件
     *
     * @param disable true禁用
     * @return this
     */
    public NestedScrollRefreshLoadMoreLayout setDisableAdditionalRefresh(boolean disable) {
        mDisableAdditionalRefresh = disable;
        return this;
    }

    /**
     * 设置滑动时是否请求父容器不拦截事件
     *
     * @param disallowIntercept true时按滑动方向请求父容器不拦截
     * @return this
     */
    public NestedScrollRefreshLoadMoreLayout setDisallowIntercept(boolean disallowIntercept) {
        mIsDisallowIntercept = disallowIntercept;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setDragCallDistance(float mDragCallDistance) {
        this.mDragCallDistance = mDragCallDistance;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setDragCallMode(int mDragMode) {
        this.mDragMode = mDragMode;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setLeftOverScrollEnable(boolean enable) {
        // The left flag feeds the right pull limit, matching onFinishInflate, and also gates
        // refresh in horizontal layouts.
        mMaxPullRightDistance = enable ? AppContextHolder.getHorizontalMaxPull(getContext()) : 0;
        mIsLeftOverScrollEnabled = enable;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setLoadMoreEnabled(boolean loadMoreEnabled) {
        // Enabling clears a pending disable, so computeScroll does not switch load more off again
        // when the current animation ends.
        mIsLoadMoreEnabled = loadMoreEnabled;
        if (loadMoreEnabled) {
            mIsCompleteStyleDisable = false;
        }
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setLoadMoreFooter(View footer) {
        // Only stores the reference after checking both interfaces; its placement waits for the
        // next layout.
        if (footer instanceof LoadMoreTrigger && footer instanceof RefreshStateListener)
            mLoadMoreFooter = footer;
        else
            throw new RuntimeException("load more footer must instanceof NestedScrollLoadMoreTrigger and NestedScrollTrigger");

        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setLoadMoreFooterMaxOffset(float v_height) {
        // Same normalisation as the XML value, then clamped by the footer length from the last
        // layout (0 before any layout): with a 120 px footer, 80 becomes -120.
        if (v_height > 0) {
            mLoadMoreFooterMaxOffset = -v_height;
        } else {
            mLoadMoreFooterMaxOffset = v_height;
        }
        if (mLoadMoreFooterMaxOffset > -mLoadMoreFooterLength) {
            mLoadMoreFooterMaxOffset = -mLoadMoreFooterLength;
        }
        DebugLog.appendAndLog(new StringBuilder("上拉加载更多最大位移距离mLoadMoreFooterMaxOffset: "),
                mLoadMoreFooterMaxOffset, TAG);
        return this;
    }

    /**
     * 无更多数据时是否继续允许上拉加载更多
     *
     * @param continueLoadMore true-继续允许
     * @return this
     */
    public NestedScrollRefreshLoadMoreLayout setNeedContinueLoadWhileNoMoreData(boolean continueLoadMore) {
        mNeedContinueLoadWhileNoMoreData = continueLoadMore;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setOnLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setOnRefreshListener(RefreshListener2 listener) {
        mRefreshListener = listener;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setRefreshEnabled(boolean enable) {
        mIsRefreshEnabled = enable;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setRefreshHeader(View header) {
        if (header instanceof RefreshListener && header instanceof RefreshStateListener)
            mRefreshHeader = header;
        else
            throw new RuntimeException("Refresh header must instanceof NestedScrollRefreshTrigger and NestedScrollTrigger");
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setRefreshHeaderMaxOffset(float v_height) {
        // Stored as a magnitude and raised to at least the header length from the last layout: 50
        // with a 100 px header becomes 100.
        if (v_height < 0) {
            mRefreshHeaderMaxOffset = -v_height;
        } else {
            mRefreshHeaderMaxOffset = v_height;
        }
        if (mRefreshHeaderMaxOffset < mRefreshHeaderLength) {
            mRefreshHeaderMaxOffset = mRefreshHeaderLength;
        }
        DebugLog.appendAndLog(new StringBuilder("刷新头最大位移距离mRefreshHeaderMaxOffset: "),
                mRefreshHeaderMaxOffset, TAG);
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setResetContentViewDuration(long duration) {
        mResetContentViewDuration = duration;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setRightOverScrollEnable(boolean enable) {
        // The right flag feeds the left pull limit and gates load more in horizontal layouts.
        mMaxPullLeftDistance = enable ? AppContextHolder.getHorizontalMaxPull(getContext()) : 0;
        mIsRightOverScrollEnabled = enable;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setScrollFactor(float factor) {
        // Negative values open the header for scroll toward the start; see mScrollFactor.
        mScrollFactor = factor;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setSpringConfig(double tension, double friction) {
        SpringScroller.SpringScrollerConfig.springConfig = new SpringConfig(tension, friction);
        return this;
    }

    /**
     * set the status of scroller
     *
     * @param status {@link STATUS}
     */
    public void setStatus(int status) {
        // No validation and no callbacks; the callbacks read whatever code is stored here.
        LogUtil.debug(TAG, "setStatus" + " from:" + LayoutStatus.statusName(mStatus) + " to:" + LayoutStatus.statusName(status));
        mStatus = status;
    }

    public NestedScrollRefreshLoadMoreLayout setTopOverScrollEnable(boolean enable) {
        // Also gates refresh in vertical layouts through isRefreshEnabled.
        mMaxPullDownDistance = enable ? AppContextHolder.getVerticalMaxPull(getContext()) : 0;
        mIsTopOverScrollEnabled = enable;
        return this;
    }

    /**
     * 设置允许取消正在加载更多或者正在下拉刷新的状态
     *
     * @param enable true允许
     * @return this
     */
    public NestedScrollRefreshLoadMoreLayout setTouchCancelRefreshingOrLoading(boolean enable) {
        mTouchCancelRefreshingOrLoading = enable;
        return this;
    }

    public NestedScrollRefreshLoadMoreLayout setTouchEnable(boolean enable) {
        mIsTouchEnable = enable;
        return this;
    }

    /**
     * 设置回弹速度的乘数
     *
     * @param multiplier velocity multiplier
     * @return this
     */
    public NestedScrollRefreshLoadMoreLayout setVelocityMultiplier(float multiplier) {
        mMultiplier = multiplier;
        return this;
    }

    public void requestLoadingMore(boolean postMessage) {
        // Uses the HOLD completion style.
        requestLoadingMore(postMessage, FOOTER_COMPLETE_STYLE_HOLD);
    }

    public void requestRefreshing(boolean postMessage) {
        // Not immediate: starting needs idle status and finishing needs a refresh-side status.
        requestRefreshing(postMessage, false);
    }

    /**
     * @param postMessage true-开始加载更多，false-结束加载更多
     * @param style       结束加载更多的样式，FOOTER_COMPLETE_STYLE_*
     */
    public void requestLoadingMore(boolean postMessage, int style) {
        requestLoadingMore(postMessage, style, false);
    }

    public void requestRefreshing(boolean postMessage, boolean immediately) {
        // Nothing happens unless refresh is enabled.
        if (!isRefreshEnabled()) {
            LogUtil.warn(TAG, "refresh失败，可能是开关未开启或刷新头布局为空");
            return;
        }
        DebugLog.appendAndLog(new StringBuilder("requestRefreshing:").append(postMessage).append(", mStatus:")
                .append(LayoutStatus.statusName(mStatus)).append(", mRefreshHeaderMaxOffset: "), mRefreshHeaderMaxOffset, TAG);
        if (postMessage) {
            // Start: onPrepare runs while still idle, the running animation stops, forced mode
            // lets computeScroll move the header from rest, then the status is set before
            // onRefresh, which checks it, and the spring to the header resting offset begins.
            if (immediately || LayoutStatus.isDefaultStatus(mStatus)) {
                mRefreshCallback.onPrepare();
                abortScroller();
                mIsForceScroll = true;
                this.setStatus(STATUS.STATUS_REFRESHING);
                mRefreshCallback.onRefresh();
                startRefreshLoadMoreSpring();
            }
        } else {
            // Finish: any refresh-side status qualifies; the header hears onComplete at once and a
            // LayoutActionRunnable runs after mCancelRefreshLoadMoreDuration.
            if (immediately || mStatus < STATUS.STATUS_DEFAULT) {
                abortScroller();
                mRefreshCallback.onComplete();
                postDelayed(new LayoutActionRunnable(this, 0), mCancelRefreshLoadMoreDuration);
            }
        }
    }

    public void requestLoadingMore(boolean postMessage, int style, boolean immediately) {
        if (!isLoadMoreEnabled()) {
            LogUtil.warn(TAG, "load more失败，可能是开关未开启或加载更多布局为空");
            return;
        }
        DebugLog.appendAndLog(new StringBuilder("requestLoadingMore:").append(postMessage).append(", mStatus:")
                .append(LayoutStatus.statusName(mStatus)).append(", mLoadMoreFooterMaxOffset"), mLoadMoreFooterMaxOffset, TAG);
        if (postMessage) {
            // Starting is refused while continuing is disabled, matching the suppressed footer
            // callbacks.
            if (!mNeedContinueLoadWhileNoMoreData) {
                LogUtil.warn(TAG, "mNeedContinueLoadWhileNoMoreData为false，将不会加载更多数据！");
                return;
            }
            // Same start sequence as requestRefreshing, toward the footer resting offset.
            if (immediately || LayoutStatus.isDefaultStatus(mStatus)) {
                mLoadMoreCallback.onPrepare();
                abortScroller();
                mIsForceScroll = true;
                this.setStatus(STATUS.STATUS_LOADING_MORE);
                mLoadMoreCallback.onLoadMore();
                startRefreshLoadMoreSpring();
            }
        } else {
            switch (style) {
                case FOOTER_COMPLETE_STYLE_ADD:
                    // Fade-out after the delay: the alpha animation resets the content near its
                    // end and the footer translation at its end, and the status goes idle right
                    // after the fade starts.
                    if (immediately || LayoutStatus.isLoadMoreSide(mStatus)) {
                        postDelayed(() -> {
                            abortScroller();
                            mFooterAlphaAnim.start();
                            setStatus(STATUS.STATUS_DEFAULT);
                        }, mCancelRefreshLoadMoreDuration);
                    }
                    break;
                case FOOTER_COMPLETE_STYLE_HOLD:
                    if (immediately || LayoutStatus.isLoadMoreSide(mStatus)) {
                        // onLoadMoreComplete runs before the status change because it requires
                        // STATUS_LOADING_MORE; the footer is not moved.
                        mLoadMoreCallback.onLoadMoreComplete();
                        this.setStatus(STATUS.STATUS_DEFAULT);
                    }
                    break;
                case FOOTER_COMPLETE_STYLE_DISABLE:
                    if (immediately || LayoutStatus.isLoadMoreSide(mStatus)) {
                        mLoadMoreCallback.onComplete();
                        // The task runs after the delay. If the footer is already home it only
                        // resets the content; otherwise it springs the footer back. Either way
                        // load more is then disabled.
                        postDelayed(new ResetTask(this), mCancelRefreshLoadMoreDuration);
                    }
                    break;
                case FOOTER_COMPLETE_STYLE_OVERTIME:
                    if (immediately || LayoutStatus.isLoadMoreSide(mStatus)) {
                        // The footer is told first; after the delay everything springs home, with
                        // the status idle for the whole spring.
                        mLoadMoreCallback.onComplete();
                        postDelayed(() -> {
                            abortScroller();
                            resetSpring();
                            setStatus(STATUS.STATUS_DEFAULT);
                        }, mCancelRefreshLoadMoreDuration);
                    }
                    break;
                case FOOTER_COMPLETE_STYLE_BACK:
                    // Ignores immediately and needs a load-more-side status; the scroller stops at
                    // once and a LayoutActionRunnable runs after the delay.
                    if (LayoutStatus.isLoadMoreSide(mStatus)) {
                        abortScroller();
                        mLoadMoreCallback.onComplete();
                        postDelayed(new LayoutActionRunnable(this, 1), mCancelRefreshLoadMoreDuration);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 抽象类，实现了加载底部的接口方法 手动触发
     */
    public abstract static class LoadMoreCallbackBase implements RefreshStateListener, LoadMoreTrigger {
    }

    /**
     * 抽象类，实现了刷新头的接口方法 手动触发
     */
    public abstract static class RefreshCallbackBase implements RefreshStateListener, RefreshListener {
    }

    /**
     * Static predicates over status codes; they rely on the STATUS sign convention, so new codes
     * must keep refresh-side values negative and load-more-side values positive.
     */
    public static final class LayoutStatus {

        // 分别处理状态移动距离对应header, footer, 做好隔离措施
        public static boolean isDefaultStatus(int mStatus) {
            return mStatus == STATUS.STATUS_DEFAULT;
        }

        public static boolean isLoadMoreSide(int mStatus) {
            // Covers every positive code: swiping, release, loading and returning on the load-more
            // side.
            return mStatus > STATUS.STATUS_DEFAULT;
        }

        public static boolean isLoadingMoreStatus(int mStatus) {
            return mStatus == STATUS.STATUS_LOADING_MORE;
        }

        public static boolean isRefreshingStatus(int mStatus) {
            return mStatus == STATUS.STATUS_REFRESHING;
        }

        public static String statusName(int statusCode) {
            String statusName;
            // Unknown codes map to status_illegal!, so any int stored through setStatus still
            // logs.
            switch (statusCode) {
                case STATUS.STATUS_DEFAULT:  //0
                    statusName = "status_default";
                    break;
                case STATUS.STATUS_SWIPING_TO_REFRESH: //-1
                    statusName = "status_swiping_to_refresh";
                    break;
                case STATUS.STATUS_RELEASE_TO_REFRESH: //-2
                    statusName = "status_release_to_refresh";
                    break;
                case STATUS.STATUS_REFRESHING: //-3
                    statusName = "status_refreshing";
                    break;
                case STATUS.STATUS_SWIPING_TO_LOAD_MORE: //1
                    statusName = "status_swiping_to_load_more";
                    break;
                case STATUS.STATUS_RELEASE_TO_LOAD_MORE: //2
                    statusName = "status_release_to_load_more";
                    break;
                case STATUS.STATUS_REFRESH_RETURNING: //-4
                    statusName = "status_refresh_returning";
                    break;
                case STATUS.STATUS_LOAD_MORE_RETURNING: //4
                    statusName = "status_load_more_returning";
                    break;
                case STATUS.STATUS_LOADING_MORE: //3
                    statusName = "status_loading_more";
                    break;
                default:
                    statusName = "status_illegal!";
                    break;
            }

            return statusName;
        }
    }
}
