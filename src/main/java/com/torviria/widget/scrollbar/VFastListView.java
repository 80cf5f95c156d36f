/*
 * A ListView that hides the platform vertical scrollbar and passes layout, scroll, touch, fling
 * and configuration events to a VFastScroller. The scroller is created only by
 * setFastScrollBarEnabled or setScrollBarEnabled, so the other scroller setters do nothing until
 * one of those has run. The indent methods of ScrollBarIndentProvider forward to a helper that
 * bindIndentContainer(true) creates; before that, getters return 0, false or null and setters do
 * nothing. mVerticalScrollRange holds the range measured at the last layout, and
 * getVerticalScrollRange chooses between it and a fresh computation.
 */
package com.torviria.widget.scrollbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class VFastListView extends ListView implements ScrollBarIndentProvider {
    /**
     * Null until a scrollbar enable call builds it; every hook below checks for null before using
     * it.
     */
    private VFastScroller mFastScroll = null;
    /**
     * Vertical range captured in onLayout; stays 0 until the first layout pass.
     */
    private int mVerticalScrollRange = 0;

    public VFastListView(Context context) {
        this(context, null);
    }

    public VFastListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors chain here, so init runs exactly once per instance.
     */
    public VFastListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Built once, on the first bindIndentContainer(true), and kept afterwards; every indent method
     * reaches it through getIndentHelper.
     */
    private ScrollBarIndentProvider mIndentHelper;

    private boolean mEnableIndent;

    /**
     * Insets are reset before the defaults are applied, then the scrollbar is built from the
     * configured builder.
     */
    private VFastScroller createFastScroller(ListView listView) {
        ScrollBarBuilder builder = new ScrollBarBuilder(listView);

        builder.resetInsets();
        builder.initDefaults();

        return builder.createScrollBar();
    }

    private void init() {
        // The platform vertical bar is turned off so that only the custom scroller draws one.
        setVerticalScrollBarEnabled(false);
        // UNSAFE call to an override-able method in constructor.
        setScrollContainer(true);
    }

    @Override
    public void afterConfigurationChanged(Configuration newConfig) {
        if (getIndentHelper() != null) {
            getIndentHelper().afterConfigurationChanged(newConfig);
        }
    }

    /**
     * Unbinding only clears the flag and keeps the helper, so indent calls still forward to it
     * after bind(false); rebinding reuses the same helper.
     */
    public void bindIndentContainer(boolean bind) {
        if (mEnableIndent == bind) {
            return;
        }
        if (bind && mIndentHelper == null) {
            mIndentHelper = ScrollBarIndentProvider.create(getContext(), this);
        }
        mEnableIndent = bind;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // A nonzero own scroll offset is passed negated, so scrollY 30 becomes onFling(-30); at 0
        // nothing is reported.
        if (getScrollY() != 0) {
            if (mFastScroll != null) {
                mFastScroll.onFling(-getScrollY());
            }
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
     * While the cached range exceeds the extent, the content overflows and a fresh range is
     * computed. Otherwise the cached value is returned. For example, cached 2000 with extent 800
     * recomputes, while cached 500 with extent 800 returns 500.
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
        // The helper is updated before the scroller refreshes its colors.
        if (mIndentHelper != null) {
            mIndentHelper.afterConfigurationChanged(newConfig);
        }
        if (mFastScroll != null) {
            mFastScroll.refreshColors();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFastScroll != null) {
            // Only the scroller's resources are released; the reference is kept, so a later enable
            // call reuses the same scroller.
            mFastScroll.releaseResources();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Measured after super.onLayout so the range reflects the children just laid out, before
        // the thumbs are redrawn from it.
        mVerticalScrollRange = computeVerticalScrollRange();
        if (mFastScroll != null) {
            mFastScroll.refreshThumbs();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mFastScroll != null) {
            mFastScroll.refreshThumbs();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller gets each event first. If it consumes the event, the list never sees it, so
        // thumb drags do not also scroll the rows.
        if (mFastScroll != null) {
            if (mFastScroll.onTouchEvent(ev)) {
                return true;
            }
        }

        return super.onTouchEvent(ev);
    }


    @Override
    public void resetIndent() {
        if (getIndentHelper() != null) {
            getIndentHelper().resetIndent();
        }
    }

    @Override
    public void setCardStyle(boolean isCardStyle) {
        if (getIndentHelper() != null) {
            getIndentHelper().setCardStyle(isCardStyle);
        }
    }

    @Override
    public void setCustomDefaultIndent(int indent) {
        if (getIndentHelper() != null) {
            getIndentHelper().setCustomDefaultIndent(indent);
        }
    }

    public void setFastScrollBarEnabled(boolean enabled) {
        if (mFastScroll == null) {
            mFastScroll = createFastScroller(this);
        }
        mFastScroll.setVerticalThumbEnabled(enabled);
    }

    public void setFastScrollBarShow(boolean show) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setVerticalThumbShown(show);
    }

    /**
     * Maps a touch y along the thumb track to a list position. Example: topPadding 20, y 220 gives
     * 200. With thumb 40, height 1000 and bottomPadding 20, the track is 920. With 100 items and
     * positions 10 to 19 visible, maxScrollDiff is 100 - 9 = 91. Then 200 × 91 / 920 = 19.78,
     * which rounds to 20 and selects item 20.
     */
    public void setFastScrollOffset(int x, int y) {
        y -= mFastScroll.topPadding;
        int thumbSize = 0;
        if (mFastScroll.verticalThumbView != null) {
            thumbSize = mFastScroll.verticalThumbView.getHeight();
        }

        int maxScrollDiff = getCount() - (getLastVisiblePosition() - getFirstVisiblePosition());
        float fraction = 1f * y * maxScrollDiff;
        fraction = fraction / (getHeight() - thumbSize - mFastScroll.topPadding - mFastScroll.bottomPadding);

        int scrollDiff = Math.round(fraction);

        // A y at or above the track top (0 or less after removing topPadding) always selects
        // position 0.
        setSelection(y > 0 ? scrollDiff : 0);
    }

    @Override
    public void setFoldPageMargin(int margin) {
        if (getIndentHelper() != null) {
            getIndentHelper().setFoldPageMargin(margin);
        }
    }

    @Override
    public void setGridIndent(boolean indent) {
        if (getIndentHelper() != null) {
            getIndentHelper().setGridIndent(indent);
        }
    }

    @Override
    public void setIndentType(int indentType) {
        if (getIndentHelper() != null) {
            getIndentHelper().setIndentType(indentType);
        }
    }

    @Override
    public void setLeftSplitScreen(boolean isLeftSplit) {
        if (getIndentHelper() != null) {
            getIndentHelper().setLeftSplitScreen(isLeftSplit);
        }
    }

    @Override
    public void setOffset(int offset) {
        if (getIndentHelper() != null) {
            getIndentHelper().setOffset(offset);
        }
    }

    public void setPopupViewAnimationDelta(int delta) {
        if (mFastScroll == null) {
            return;
        }
        // Written directly into the scroller; it is dropped if no scroller exists yet.
        mFastScroll.popupTextDiffThreshold = delta;
    }

    public void setScrollBarColor(int color) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setThumbColor(color);
    }

    public void setScrollBarEnabled(boolean enabled) {
        if (mFastScroll == null) {
            mFastScroll = createFastScroller(this);
        }
        mFastScroll.setHorizontalThumbEnabled(enabled);
    }

    public void setScrollBarShow(boolean show) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setHorizontalThumbShown(show);
    }

    public void setScrollbarPadding(int top, int bottom) {
        if (mFastScroll == null) {
            return;
        }
        // These paddings also set the track length and origin used by setFastScrollOffset.
        mFastScroll.topPadding = top;
        mFastScroll.bottomPadding = bottom;
    }

    @Override
    public void setSplitScreen(boolean isSplit) {
        if (getIndentHelper() != null) {
            getIndentHelper().setSplitScreen(isSplit);
        }
    }

    public void setTextPopupViewEnabled(boolean enabled) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.popupEnabled = enabled;
    }
}
