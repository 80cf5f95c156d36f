/*
 * A NestedScrollView that hides the platform vertical scrollbar and passes layout, scroll, touch
 * and fling events to a VFastScroller. The scroller is built only by setFastScrollBarEnabled or
 * setScrollBarEnabled, so the other scrollbar setters do nothing until one of those runs.
 * ScrollBarIndentProvider calls forward to a helper that bindIndentContainer(true) creates, with
 * 0, false or null defaults before that. mVerticalScrollRange is refreshed at each layout and
 * again from computeScroll while the view sits at the top. Touch dispatch and handling turn an
 * IllegalArgumentException from the superclass into a consumed event.
 */
package com.torviria.widget.scrollbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class VFastNestedScrollView extends NestedScrollView implements ScrollBarIndentProvider {
    /**
     * Null until a scrollbar enable call builds it; every hook checks for null first.
     */
    private VFastScroller mFastScroll = null;
    /**
     * Written in onLayout and in computeScroll; read by getVerticalScrollRange.
     */
    private int mVerticalScrollRange = 0;

    public VFastNestedScrollView(Context context) {
        this(context, null);
    }

    public VFastNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * NestedScrollView offers no defStyleRes constructor, so the chain ends at three arguments.
     */
    public VFastNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mFastScroll != null) {
            mFastScroll.refreshThumbs();
        }
    }

    /**
     * An overload separate from the framework's four-int callback. It takes a delta directly and
     * hands it to the scroller's fling handling without redrawing thumbs.
     */
    public void onScrollChanged(float deltaY) {
        if (mFastScroll != null) {
            mFastScroll.onFling(deltaY);
        }
    }

    /**
     * Built once, on the first bindIndentContainer(true), and kept through later unbinds.
     */
    private ScrollBarIndentProvider mIndentHelper;

    private boolean mEnableIndent;

    private VFastScroller createFastScroller() {
        ScrollBarBuilder builder = new ScrollBarBuilder(this);

        builder.resetInsets();
        builder.initDefaults();

        return builder.createScrollBar();
    }

    private void init() {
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

    public void bindIndentContainer(boolean bind) {
        if (mEnableIndent == bind) {
            return;
        }
        // Turning binding off only clears the flag, so indent calls keep forwarding to an existing
        // helper.
        if (bind && mIndentHelper == null) {
            mIndentHelper = ScrollBarIndentProvider.create(getContext(), this);
        }
        mEnableIndent = bind;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Only at scrollY 0 is the cache refreshed. Through getVerticalScrollRange it becomes the
        // fresh range only if the cached range already exceeds the extent; otherwise it keeps its
        // own value.
        if (getScrollY() == 0) {
            int d = getVerticalScrollRange();
            mVerticalScrollRange = d;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the superclass's dispatch is reported as handled, so
        // the event stops here instead of propagating the exception.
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

    @SuppressLint("RestrictedApi")
    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    @SuppressLint("RestrictedApi")
    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    @SuppressLint("RestrictedApi")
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

    @SuppressLint("RestrictedApi")
    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    @SuppressLint("RestrictedApi")
    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    @SuppressLint("RestrictedApi")
    public int getVerticalScrollRange() {
        // Cached 2000 with extent 800 recomputes the range. Cached 500 with extent 800 returns
        // 500, meaning the content fits.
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
        // Unlike the ListView variant, no color refresh follows; only the indent helper is told of
        // the change.
        if (mIndentHelper != null) {
            mIndentHelper.afterConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFastScroll != null) {
            // The scroller reference is kept after release, so re-enabling reuses the same
            // instance.
            mFastScroll.releaseResources();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Taken after super.onLayout so it matches the child's new size before the thumbs redraw.
        int d = computeVerticalScrollRange();
        mVerticalScrollRange = d;
        if (mFastScroll != null) {
            mFastScroll.refreshThumbs();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller sees each event first; a consumed event never reaches NestedScrollView's
        // own scrolling.
        if (mFastScroll != null) {
            if (mFastScroll.onTouchEvent(ev)) {
                return true;
            }
        }
        // An IllegalArgumentException from the superclass's touch handling is likewise treated as
        // a consumed event.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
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
            // The same scroller serves both the vertical and horizontal thumbs, whichever enable
            // call comes first.
            mFastScroll = createFastScroller();
        }
        mFastScroll.setVerticalThumbEnabled(enabled);
    }

    public void setFastScrollBarShow(boolean show) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setVerticalThumbShown(show);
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
            mFastScroll = createFastScroller();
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
        // Stored on the scroller and dropped if it has not been created yet.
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
