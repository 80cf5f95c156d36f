/*
 * Measures and places the sheet child of a CoordinatorLayout, capping its height at maxHeight and
 * padding its bottom by the system-bar inset, then moves it on screen only through setSheetTop,
 * which turns a top in parent coordinates into translationY. The show animation drives it: its
 * spring calls setSheetTop each frame and endShow on the first, then beginShow when it ends, which
 * sets mInteractive. Until then touches are ignored, and layout does not reapply the state's
 * offset. setState either records a state directly or animates to it through settleTo. A drag
 * follows the finger, and release picks hidden or the nearest resting offset. Listeners hear of
 * offsets, states and header decorations.
 */
package com.torviria.widget.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.animation.PathInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.torviria.widget.responsive.ResponsiveState;

import java.util.ArrayList;

/**
 * CoordinatorLayout behavior of the sheet child of VBottomSheet. The child is laid out with its
 * top at the collapsed offset and moved by translationY: the sheet top seen on screen is
 * {@link #setSheetTop}. Offsets, from the parent's top: expanded shows the whole sheet, collapsed
 * shows the peek height (the whole sheet without one), half-expanded shows half of it, hidden is
 * below the parent. Dragging the sheet down past a third of the height it showed when the drag
 * began, or flinging it down, hides it when hideable; a shorter drag settles at the nearest
 * resting offset (collapsed only when not skipped or where the drag began). Programmatic hiding (setState(5))
 * works whether or not the sheet is hideable.
 */
public class VBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Only the behavior itself enters DRAGGING and SETTLING, through startDrag and settleTo;
     * setState ignores both.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;
    /** Fraction of the shown height a drag must pass to hide the sheet. */
    public static final float HIDE_THRESHOLD = 1f / 3f;
    /** Downward fling speed (dp/s) that hides the sheet whatever the distance. */
    public static final int HIDE_FLING_DP = 1500;
    /**
     * Milliseconds for every settle, on the same curve as the scrim fade of the show.
     */
    private static final int SETTLE_DURATION = 250;

    /** Told of the sheet's state, position and header decorations. */
    public abstract static class BottomSheetCallback {
        /**
         * Receives true while the nested scrolling content is scrolled away from its top, and
         * false at each beginShow.
         */
        public void onDividerVisibilityChanged(boolean visible) {
        }

        /**
         * Receives the draggable flag at each beginShow.
         */
        public void onDragHandleVisibilityChanged(boolean visible) {
        }

        public void onStateChanged(int state) {
        }

        /**
         * Called from every setSheetTop: each frame of the show spring, of a drag and of a settle.
         */
        public void onSheetOffsetChanged(int top) {
        }

        /** The sheet has started to settle out of view. */
        public void onSheetSettled() {
        }
    }

    /**
     * Every dispatch loops over a copy, so a callback may add or remove callbacks without breaking
     * the loop.
     */
    public final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();
    /**
     * A value of 0 or less means no cap.
     */
    public int maxHeight = -1;
    public ResponsiveState responsiveState;
    public int initialState;
    /**
     * The sheet starts hidden, and beginShow turns this into COLLAPSED unless another state was
     * set before.
     */
    public int state = STATE_HIDDEN;
    public int halfExpandedOffset;
    public boolean hoverDisabled;
    public boolean draggable = true;
    public int dragMode;
    public boolean followSystemRadius = true;
    /** True when the expanded sheet fills the parent's height. */
    public boolean fullScreen;
    /**
     * Starts at -1 so that the first measure always applies padding, even when the inset is 0.
     */
    public int systemBarsBottomInset = -1;

    private boolean mHideable = true;
    private boolean mSkipCollapsed = true;
    /**
     * With no positive peek height, the collapsed offset equals the expanded one.
     */
    private int mPeekHeight = -1;
    private int mParentHeight;
    private int mExpandedOffset;
    private int mCollapsedOffset;
    /**
     * The last top passed to setSheetTop. Drags and settles start from it.
     */
    private int mSheetTop;
    /**
     * True from beginShow until a hidden state is set. It gates touches, the layout reapply and
     * the jump in setStateDirect.
     */
    private boolean mInteractive;
    private boolean mInsetsListenerSet;
    /**
     * Captured once, so the inset is always added to the child's own padding and never stacks.
     */
    private int mBasePaddingBottom = -1;
    private View mSheet;
    private ValueAnimator mSettleAnimator;
    private VelocityTracker mVelocityTracker;
    private boolean mDragging;
    private boolean mDownInSheet;
    private float mDownY;
    private int mDragStartTop;
    private int mDragStartState;

    public VBottomSheetBehavior() {
    }

    public VBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHideable(boolean hideable) {
        mHideable = hideable;
    }

    /**
     * Before the first layout mSheet is null, and the new peek height takes effect at that layout.
     */
    public void setPeekHeight(int peekHeight) {
        mPeekHeight = peekHeight;
        if (mSheet != null) {
            mSheet.requestLayout();
        }
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        mSkipCollapsed = skipCollapsed;
    }

    public int getCollapsedOffset() {
        return mCollapsedOffset;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        WindowInsets insets = child.getRootWindowInsets();
        // Root insets are null while the child is detached, and the inset is then taken as 0.
        int inset = insets != null ? insets.getInsets(WindowInsets.Type.systemBars()).bottom : 0;
        if (mBasePaddingBottom < 0) {
            mBasePaddingBottom = child.getPaddingBottom();
        }
        // Padding changes only when the inset does. With a base of 24 and an inset of 48 the
        // padding is 72; if the inset later drops to 0 it becomes 24.
        if (inset != systemBarsBottomInset) {
            systemBarsBottomInset = inset;
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(),
                    mBasePaddingBottom + inset);
        }
        int height = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        // With a parent of 2400 and maxHeight 1600, the child is measured at most 1600 tall. A cap
        // at or above the parent height leaves the spec as it is.
        if (maxHeight > 0 && maxHeight < height) {
            parentHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        // Returning true stops CoordinatorLayout from measuring the child again.
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        mSheet = child;
        if (!mInsetsListenerSet) {
            mInsetsListenerSet = true;
            // Set once per behavior, because the flag is never cleared.
            ViewCompat.setOnApplyWindowInsetsListener(child, new SheetInsetsListener(this, child));
        }
        mParentHeight = parent.getHeight();
        int childHeight = child.getMeasuredHeight();
        // With a parent of 2400 and a child of 1500, expanded is 900. A child of 2400 or taller
        // gives 0, which sets fullScreen.
        mExpandedOffset = Math.max(0, mParentHeight - childHeight);
        fullScreen = mExpandedOffset == 0;
        // With a peek of 600: max(900, 1800) = 1800. A peek taller than the child is clamped to
        // the expanded offset.
        mCollapsedOffset = mPeekHeight > 0 ? Math.max(mExpandedOffset, mParentHeight - mPeekHeight) : mExpandedOffset;
        // A child of 1500 gives 2400 - 750 = 1650. A child of 3000 in a parent of 2400 gives
        // max(0, 900) = 900.
        halfExpandedOffset = Math.max(mExpandedOffset, mParentHeight - childHeight / 2);
        int width = child.getMeasuredWidth();
        int left = (parent.getWidth() - width) / 2;
        // The layout top is always the collapsed offset, and the visible position comes from
        // translationY. With the layout top at 1800, setSheetTop(900) sets a translation of -900.
        child.layout(left, mCollapsedOffset, left + width, mCollapsedOffset + childHeight);
        // After a relayout, the resting sheet moves to its state's offset. A drag, a settle or the
        // show spring in progress keeps control of the position.
        if (mInteractive && !mDragging && !isSettling()) {
            setSheetTop(offsetFor(state));
        }
        return true;
    }

    /** Puts the sheet's visible top at top (parent coordinates). */
    public void setSheetTop(int top) {
        mSheetTop = top;
        if (mSheet != null) {
            mSheet.setTranslationY(top - mSheet.getTop());
        }
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onSheetOffsetChanged(top);
        }
    }

    /** The show animation has ended: the sheet now rests in its state and can be dragged. */
    public void beginShow() {
        mInteractive = true;
        // A state set before showing, for example EXPANDED through setStateDirect, is kept.
        if (state == STATE_HIDDEN) {
            state = STATE_COLLAPSED;
        }
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onDragHandleVisibilityChanged(draggable);
            callback.onDividerVisibilityChanged(false);
        }
        // Dispatched even when the state is unchanged, so listeners learn the resting state once
        // per show.
        dispatchState(state);
    }

    /** The sheet has just been shown or hidden: any settle or drag in progress ends. */
    public void endShow() {
        if (mSettleAnimator != null) {
            // A cancelled settle does not apply its target, because its listener sees the cancel
            // first.
            mSettleAnimator.cancel();
            mSettleAnimator = null;
        }
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void setState(int newState) {
        if (newState == STATE_DRAGGING || newState == STATE_SETTLING) {
            return;
        }
        // No animation runs when the sheet is not laid out yet, or when it is hidden while not
        // interactive. The state is only recorded.
        if (mSheet == null || !mSheet.isLaidOut() || (!mInteractive && newState == STATE_HIDDEN)) {
            setStateDirect(newState);
            return;
        }
        // This path also animates STATE_HIDDEN when mHideable is false.
        settleTo(newState);
    }

    public void setStateWithAnimation(int newState) {
        setState(newState);
    }

    /** Asked for by the drag handle's accessibility actions. */
    public void requestState(int newState) {
        setState(newState);
    }

    /** Changes the state without animation. */
    public void setStateDirect(int newState) {
        // A hidden state does not move the sheet here. Before beginShow, only the state is
        // recorded.
        if (mInteractive && mSheet != null && newState != STATE_HIDDEN) {
            setSheetTop(offsetFor(newState));
        }
        setStateInternal(newState);
    }

    private void setStateInternal(int newState) {
        // This is cleared before the equality check, so a repeated hide still stops touches.
        if (newState == STATE_HIDDEN) {
            mInteractive = false;
        }
        if (state == newState) {
            return;
        }
        state = newState;
        dispatchState(newState);
    }

    private void dispatchState(int newState) {
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onStateChanged(newState);
        }
    }

    /**
     * Any other value, DRAGGING and SETTLING included, maps to the collapsed offset.
     */
    private int offsetFor(int s) {
        switch (s) {
            case STATE_EXPANDED:
                return mExpandedOffset;
            case STATE_HALF_EXPANDED:
                return halfExpandedOffset;
            case STATE_HIDDEN:
                // At the parent's height the sheet top sits at the parent bottom, so the whole
                // sheet is below it.
                return mParentHeight;
            default:
                return mCollapsedOffset;
        }
    }

    private boolean isSettling() {
        return mSettleAnimator != null && mSettleAnimator.isRunning();
    }

    private void settleTo(int target) {
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        // SETTLING is dispatched before onSheetSettled. For a hide, the notice comes at the start
        // of the motion, not at its end.
        setStateInternal(STATE_SETTLING);
        if (target == STATE_HIDDEN) {
            for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onSheetSettled();
            }
        }
        // The settle starts from the current top, for example 1200 to 2400 for a hide from
        // mid-drag.
        ValueAnimator animator = ValueAnimator.ofInt(mSheetTop, offsetFor(target));
        animator.setDuration(SETTLE_DURATION);
        animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        animator.addUpdateListener(a -> setSheetTop((int) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This guard keeps an older animator's end from clearing a newer one.
                if (mSettleAnimator == animation) {
                    mSettleAnimator = null;
                }
                // A settle cancelled by a drag, another settle or endShow leaves the state to
                // whatever replaced it.
                if (!canceled) {
                    setStateInternal(target);
                }
            }
        });
        mSettleAnimator = animator;
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        // Touches pass through before beginShow and after a hide.
        if (!draggable || !mInteractive) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // A press outside the child's bounds can never start a drag.
                mDownInSheet = parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY());
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once a move passes the touch slop, intercepting takes the gesture from the
                // sheet's children, and onTouchEvent handles the rest.
                if (mDownInSheet && !mDragging
                        && Math.abs(ev.getY() - mDownY) > ViewConfiguration.get(parent.getContext()).getScaledTouchSlop()) {
                    startDrag();
                }
                return mDragging;
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (!draggable || !mInteractive) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownInSheet = parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY());
                // Only a press inside the sheet claims the gesture.
                return mDownInSheet;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mDownInSheet
                        && Math.abs(ev.getY() - mDownY) > ViewConfiguration.get(parent.getContext()).getScaledTouchSlop()) {
                    startDrag();
                }
                if (mDragging) {
                    // The top follows the finger from where the drag began. From 900, a move of
                    // +300 gives 1200. An upward move past the expanded offset is clamped to it.
                    int top = Math.round(mDragStartTop + ev.getY() - mDownY);
                    setSheetTop(Math.max(mExpandedOffset, Math.min(mParentHeight, top)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release(parent);
                }
                return true;
            default:
                return mDragging;
        }
    }

    private void startDrag() {
        mDragging = true;
        mDragStartTop = mSheetTop;
        mDragStartState = state;
        // Cancelling lets the finger catch a settling sheet. mSheetTop holds its last animated
        // top.
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        setStateInternal(STATE_DRAGGING);
    }

    private void release(CoordinatorLayout parent) {
        float velocity = 0;
        if (mVelocityTracker != null) {
            // Pixels per second; a positive value is downward.
            mVelocityTracker.computeCurrentVelocity(1000);
            velocity = mVelocityTracker.getYVelocity();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        float density = parent.getResources().getDisplayMetrics().density;
        // With a parent of 2400 and a drag starting at 900, 1500 is shown. A drag of more than 500
        // hides the sheet, as does a fling faster than 4500 px/s at density 3.
        int shownHeight = Math.max(1, mParentHeight - mDragStartTop);
        if (mHideable && (mSheetTop - mDragStartTop > shownHeight * HIDE_THRESHOLD || velocity > HIDE_FLING_DP * density)) {
            settleTo(STATE_HIDDEN);
            return;
        }
        int target = STATE_EXPANDED;
        int best = Math.abs(mSheetTop - mExpandedOffset);
        // Candidates are compared by distance, and ties keep the earlier one because the test is
        // strict.
        if ((!mSkipCollapsed || mDragStartState == STATE_COLLAPSED) && Math.abs(mSheetTop - mCollapsedOffset) < best) {
            best = Math.abs(mSheetTop - mCollapsedOffset);
            target = STATE_COLLAPSED;
        }
        // With expanded 900, half 1650, collapsed 1800 and a release at 1500, the distances are
        // 600, 150 and 300, so the sheet settles half-expanded.
        if (dragMode == VBottomSheet.DRAG_MODE_MORE && Math.abs(mSheetTop - halfExpandedOffset) < best) {
            target = STATE_HALF_EXPANDED;
        }
        settleTo(target);
    }

    private void trackVelocity(MotionEvent ev) {
        // The tracker is reset on each press, so an earlier gesture does not affect the fling.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTargetChild, View target,
            int axes, int type) {
        // Vertical nested scrolls are accepted only to track the divider. The sheet does not move
        // with them.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout parent, V child, View target, int dxConsumed, int dyConsumed,
            int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        boolean scrolled = target.canScrollVertically(-1);
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onDividerVisibilityChanged(scrolled);
        }
    }
}
