/*
 * The constructor saves the view's start and end padding but does not indent, so the padding stays
 * unchanged until a setter or afterConfigurationChanged runs. Each setter stores its field and
 * then calls refreshViewIndent at once, so setting several fields repaints the padding once per
 * call and the last combination wins. Top and bottom padding are always passed through unchanged.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indents a view's content to the responsive grid: with grid indent on, the start and end padding
 * become the grid margins (card margins in card style) of the view's width, plus the offset; a
 * split-screen half adds the fold page margin on its inner side. Indent type 0 uses the grid, any
 * other type the custom default indent. The view's own padding is restored by resetIndent.
 */
public class VGridDelegate {
    private final View mView;
    private final Context mContext;
    private final int mOriginStart;
    private final int mOriginEnd;
    private boolean mGridIndent = true;
    private boolean mCardStyle;
    private boolean mSplitScreen;
    private boolean mLeftSplitScreen;
    private int mIndentType;
    private int mOffset;
    private int mCustomDefaultIndent;
    private int mFoldPageMargin;
    private int mGridIndentPx;

    public VGridDelegate(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mView = view;
        mContext = context;
        // These values are captured once, and resetIndent always goes back to them.
        mOriginStart = view.getPaddingStart();
        mOriginEnd = view.getPaddingEnd();
    }

    public void refreshViewIndent() {
        if (!mGridIndent) {
            resetIndent();
            return;
        }
        int indent;
        if (mIndentType == 0) {
            // Before the first layout the width is 0, so the screen width in pixels is used
            // instead.
            int width = mView.getWidth() > 0 ? mView.getWidth() : mContext.getResources().getDisplayMetrics().widthPixels;
            GridLayout grid = GridSystem.get().createGridLayout(width).setCard(mCardStyle);
            // Grid margins are in dp and are converted to pixels here, while the custom indent and
            // the offset are added as they are, with no conversion.
            indent = GridSystem.dp2Px(grid.getGridMargins());
        } else {
            indent = mCustomDefaultIndent;
        }
        // The offset applies in both branches; for example, a 24 dp margin at density 2 gives 48
        // px, and an offset of 8 makes 56 px on each side.
        indent += mOffset;
        // This stored value leaves out the fold page margin, so getGridIndent reports the
        // symmetric indent only.
        mGridIndentPx = indent;
        int start = indent;
        int end = indent;
        // The left half widens its end (inner) side and the right half widens its start side; with
        // an indent of 56 and a fold margin of 20, the left half gets a start of 56 and an end of
        // 76.
        if (mSplitScreen) {
            if (mLeftSplitScreen) {
                end += mFoldPageMargin;
            } else {
                start += mFoldPageMargin;
            }
        }
        mView.setPaddingRelative(start, mView.getPaddingTop(), end, mView.getPaddingBottom());
    }

    public void resetIndent() {
        // After a reset, or while grid indent is off, getGridIndent returns 0.
        mGridIndentPx = 0;
        mView.setPaddingRelative(mOriginStart, mView.getPaddingTop(), mOriginEnd, mView.getPaddingBottom());
    }

    public void afterConfigurationChanged(Configuration configuration) {
        refreshViewIndent();
    }

    /** Whether the device offers grid indenting (tablets and foldables). */
    public boolean isSystemIndentSupport() {
        // This is true for both foldable and tablet, but refreshViewIndent does not consult it.
        return !"phone".equals(ResponsiveCalculate.getFeatureType());
    }

    public int getGridIndent() {
        return mGridIndentPx;
    }

    /**
     * Turning the indent off goes through resetIndent and restores the saved padding.
     */
    public void setGridIndent(boolean gridIndent) {
        mGridIndent = gridIndent;
        refreshViewIndent();
    }

    public boolean isGridIndent() {
        return mGridIndent;
    }

    public void setCardStyle(boolean cardStyle) {
        mCardStyle = cardStyle;
        refreshViewIndent();
    }

    public boolean isCardStyle() {
        return mCardStyle;
    }

    public void setSplitScreen(boolean splitScreen) {
        mSplitScreen = splitScreen;
        refreshViewIndent();
    }

    public boolean isSplitScreen() {
        return mSplitScreen;
    }

    public void setLeftSplitScreen(boolean leftSplitScreen) {
        mLeftSplitScreen = leftSplitScreen;
        refreshViewIndent();
    }

    public boolean isLeftSplitScreen() {
        return mLeftSplitScreen;
    }

    public void setIndentType(int indentType) {
        mIndentType = indentType;
        refreshViewIndent();
    }

    public int getIndentType() {
        return mIndentType;
    }

    public void setOffset(int offset) {
        mOffset = offset;
        refreshViewIndent();
    }

    public int getOffset() {
        return mOffset;
    }

    public void setCustomDefaultIndent(int indent) {
        mCustomDefaultIndent = indent;
        refreshViewIndent();
    }

    public int getCustomDefaultIndent() {
        return mCustomDefaultIndent;
    }

    public void setFoldPageMargin(int margin) {
        mFoldPageMargin = margin;
        refreshViewIndent();
    }

    public int getFoldPageMargin() {
        return mFoldPageMargin;
    }
}
