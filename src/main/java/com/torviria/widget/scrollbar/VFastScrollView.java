/*
 * A ScrollView that hides the platform vertical scrollbar and can drive a VFastScroller, built
 * lazily the first time either thumb is enabled. It feeds the scroller from layout and scroll
 * callbacks, keeping a snapshot of the vertical scroll range and reporting over-scroll past the
 * top or range growth beyond the snapshot as a fling amount. Indent methods delegate to an
 * optional ScrollBarIndentProvider created by bindIndentContainer and return 0, false or null, or
 * do nothing, while it is absent. Scroller setters other than the two enabling ones are ignored
 * until a scroller exists, and the scroller's resources are released on detach.
 */
package com.torviria.widget.scrollbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VFastScrollView extends ScrollView implements ScrollBarIndentProvider {
    /**
     * Stays null until setFastScrollBarEnabled or setScrollBarEnabled runs; the other scroller
     * setters return early while it is null.
     */
    private VFastScroller mFastScroll = null;
    /**
     * Snapshot of the vertical scroll range, reset at every layout and refreshed while at the top;
     * onScrollChanged compares the live range against it.
     */
    private int mVerticalScrollRange = 0;

    private ScrollBarIndentProvider mIndentHelper;
    /**
     * Only records the last value passed to bindIndentContainer; turning indent off keeps an
     * existing helper, so the delegating methods go on using it.
     */
    private boolean mEnableIndent;

    public VFastScrollView(Context context) {
        this(context, null);
    }

    public VFastScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private VFastScroller createFastScroller() {
        // The builder's insets are reset and its defaults applied before the scrollbar is created
        // from it.
        ScrollBarBuilder builder = new ScrollBarBuilder(this);
        builder.resetInsets();
        builder.initDefaults();
        return builder.createScrollBar();
    }

    private void init() {
        // Turns off the platform's own vertical bar so it is not drawn alongside the fast
        // scroller's thumb.
        this.setVerticalScrollBarEnabled(false);
        setScrollContainer(true);
    }

    /** 将配置变化转发给缩进辅助对象 */
    @Override
    public void afterConfigurationChanged(Configuration newConfig) {
        if (getIndentHelper() != null) {
            getIndentHelper().afterConfigurationChanged(newConfig);
        }
    }

    /** 开启缩进时按需创建缩进辅助对象 */
    public void bindIndentContainer(boolean enable) {
        // A repeated value returns early; the helper is created only on the first enable and is
        // kept afterwards.
        if (mEnableIndent == enable) {
            return;
        }
        if (enable && mIndentHelper == null) {
            mIndentHelper = ScrollBarIndentProvider.create(getContext(), this);
        }
        mEnableIndent = enable;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // getVerticalScrollRange reads the snapshot itself: with snapshot 2000 and extent 1000 the
        // snapshot takes the live range, but with snapshot 800 and extent 1000 it stays 800.
        if (getScrollY() == 0) {
            // 处于顶部时记录当前的滚动范围
            mVerticalScrollRange = getVerticalScrollRange();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException thrown during dispatch is swallowed and the event reported
        // as consumed, so touch handling goes on instead of crashing.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    @Override
    public int getCustomDefaultIndent() {
        return getIndentHelper() != null ? getIndentHelper().getCustomDefaultIndent() : 0;
    }

    @Override
    public int getFoldPageMargin() {
        return getIndentHelper() != null ? getIndentHelper().getFoldPageMargin() : 0;
    }

    @Override
    public int getGridIndent() {
        return getIndentHelper() != null ? getIndentHelper().getGridIndent() : 0;
    }

    /**
     * These getters make the protected compute* scroll metrics callable from outside the view.
     */
    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    @Override
    public ScrollBarIndentProvider getIndentHelper() {
        return mIndentHelper;
    }

    @Override
    public int getIndentType() {
        return getIndentHelper() != null ? getIndentHelper().getIndentType() : 0;
    }

    @Override
    public int getOffset() {
        return getIndentHelper() != null ? getIndentHelper().getOffset() : 0;
    }

    @Override
    public Object getVGridDelegate() {
        return getIndentHelper() != null ? getIndentHelper().getVGridDelegate() : null;
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    /**
     * When the snapshot exceeds the extent the live range is returned; otherwise the snapshot is,
     * so with snapshot 800 and extent 1000 the result is 800 even if the live range has grown to
     * 1200.
     */
    public int getVerticalScrollRange() {
        if (mVerticalScrollRange > computeVerticalScrollExtent()) {
            return computeVerticalScrollRange();
        }
        return mVerticalScrollRange;
    }

    @Override
    public boolean isCardStyle() {
        return getIndentHelper() != null ? getIndentHelper().isCardStyle() : false;
    }

    @Override
    public boolean isGridIndent() {
        return getIndentHelper() != null ? getIndentHelper().isGridIndent() : false;
    }

    @Override
    public boolean isLeftSplitScreen() {
        return getIndentHelper() != null ? getIndentHelper().isLeftSplitScreen() : false;
    }

    @Override
    public boolean isSplitScreen() {
        return getIndentHelper() != null ? getIndentHelper().isSplitScreen() : false;
    }

    @Override
    public boolean isSystemIndentSupport() {
        return getIndentHelper() != null ? getIndentHelper().isSystemIndentSupport() : false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same forwarding as afterConfigurationChanged, done after the platform has handled the
        // change.
        if (mIndentHelper != null) {
            mIndentHelper.afterConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The scroller's resources are released, but the field is not cleared, so later setter
        // calls still reach the same scroller object.
        super.onDetachedFromWindow();
        if (mFastScroll != null) {
            mFastScroll.releaseResources();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout resets the snapshot to the live range before the thumbs are refreshed from it.
        mVerticalScrollRange = computeVerticalScrollRange();
        if (mFastScroll != null) {
            mFastScroll.refreshThumbs();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mFastScroll == null) {
            return;
        }
        // A negative scrollY means the view is pulled past the top; its distance goes to onFling
        // as a positive amount, so scrollY -30 gives onFling(30).
        if (getScrollY() < 0) {
            mFastScroll.onFling(-getScrollY());
        } else {
            // Only reachable when the snapshot exceeds the extent and the live range has grown
            // past it: snapshot 2000, extent 1000, live range 2100 gives onFling(-100); every
            // other case just refreshes the thumbs.
            if (getVerticalScrollRange() > mVerticalScrollRange) {
                mFastScroll.onFling(mVerticalScrollRange - getVerticalScrollRange());
            } else {
                mFastScroll.refreshThumbs();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The fast scroller sees each touch first; when it consumes one, the ScrollView does not
        // scroll for it.
        if (mFastScroll != null && mFastScroll.onTouchEvent(event)) {
            return true;
        }
        // Same IllegalArgumentException handling as in dispatchTouchEvent.
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    /** 重置缩进 */
    @Override
    public void resetIndent() {
        if (getIndentHelper() != null) {
            getIndentHelper().resetIndent();
        }
    }

    /** 是否是设置卡片样式 */
    @Override
    public void setCardStyle(boolean isCardStyle) {
        if (getIndentHelper() != null) {
            getIndentHelper().setCardStyle(isCardStyle);
        }
    }

    /** 设置自定义的默认缩进 */
    @Override
    public void setCustomDefaultIndent(int defaultIndent) {
        if (getIndentHelper() != null) {
            getIndentHelper().setCustomDefaultIndent(defaultIndent);
        }
    }

    public void setFastScrollBarEnabled(boolean enabled) {
        if (mFastScroll == null) {
            // Enabling the vertical thumb is one of the two calls that create the scroller on
            // demand.
            mFastScroll = createFastScroller();
        }

        mFastScroll.setVerticalThumbEnabled(enabled);
    }

    public void setFastScrollBarShow(boolean enabled) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setVerticalThumbShown(enabled);
    }

    @Override
    public void setFoldPageMargin(int foldPageMargin) {
        if (getIndentHelper() != null) {
            getIndentHelper().setFoldPageMargin(foldPageMargin);
        }
    }

    /**
     * 设置是否使用网格缩进
     * @param isGridIndent {@code false} 关闭网格 {@code true} 开启网格
     */
    @Override
    public void setGridIndent(boolean isGridIndent) {
        if (getIndentHelper() != null) {
            getIndentHelper().setGridIndent(isGridIndent);
        }
    }

    /** 设置列表缩进类型 */
    @Override
    public void setIndentType(int indentType) {
        if (getIndentHelper() != null) {
            getIndentHelper().setIndentType(indentType);
        }
    }

    @Override
    public void setLeftSplitScreen(boolean isLeftSplitScreen) {
        if (getIndentHelper() != null) {
            getIndentHelper().setLeftSplitScreen(isLeftSplitScreen);
        }
    }

    @Override
    public void setOffset(int offset) {
        if (getIndentHelper() != null) {
            getIndentHelper().setOffset(offset);
        }
    }

    /**
     * 设置 pop_window view 透明度点位差值门限
     * @param diffThreshold 透明度点位差值门限
     */
    public void setPopupViewAnimationDelta(int diffThreshold) {
        if (mFastScroll == null) {
            return;
        }
        // Written straight into the scroller field; calls made before a scroller exists are lost.
        mFastScroll.popupTextDiffThreshold = diffThreshold;
    }

    public void setScrollBarColor(int color) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setThumbColor(color);
    }

    public void setScrollBarEnabled(boolean enabled) {
        if (mFastScroll == null) {
            mFastScroll = createFastScroller();
        }

        // Despite its name this enables the horizontal thumb, creating the scroller on demand as
        // well.
        mFastScroll.setHorizontalThumbEnabled(enabled);
    }

    public void setScrollBarShow(boolean enabled) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setHorizontalThumbShown(enabled);
    }

    public void setScrollbarPadding(int top, int bottom) {
        if (mFastScroll == null) {
            return;
        }
        // Both values are stored straight on the scroller; no thumb refresh is requested from
        // here.
        mFastScroll.topPadding = top;
        mFastScroll.bottomPadding = bottom;
    }

    @Override
    public void setSplitScreen(boolean isSplitScreen) {
        if (getIndentHelper() != null) {
            getIndentHelper().setSplitScreen(isSplitScreen);
        }
    }

    /**
     * 设置是否需要显示 PopupTextView
     * @param visible 是否显示 PopupTextView
     */
    public void setTextPopupViewEnabled(boolean visible) {
        if (mFastScroll == null) {
            return;
        }
        // Calls made before a scroller exists are dropped, so enable a thumb first.
        mFastScroll.popupEnabled = visible;
    }
}
