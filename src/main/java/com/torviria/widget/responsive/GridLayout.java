/*
 * Holds one grid column scheme (column count, gap, margins and card margins, all in dp) and
 * derives pixel item widths from a window width through GridSystem.dp2Px. The constructor computes
 * both plain and card widths, but setters only store values, so calculateGridItemWidth or
 * calculateGridCardItemWidth must be called after them. setCard switches getGridItemWidth,
 * getGridMargins and setGridMargins to the card values, so it must come before setGridMargins.
 */
package com.torviria.widget.responsive;

public class GridLayout {


    private boolean isCard;
    private int windowWidth;
    private int layout;
    private int maxWindowWidth;
    private int gridSum;
    private int gridItemWidth;
    private int gridCardItemWidth;
    private int gridSpace;
    private int gridMargins;
    private int cardMargins;

    public GridLayout(int windowWidth, int layout, int maxWindowWidth, int gridSum, int gridSpace, int gridMargins, int cardMargins) {
        this.windowWidth = windowWidth;
        this.layout = layout;
        this.maxWindowWidth = maxWindowWidth;
        this.gridSum = gridSum;
        this.gridSpace = gridSpace;
        this.gridMargins = gridMargins;
        this.cardMargins = cardMargins;
        calculateGridItemWidth(this.windowWidth);
        calculateGridCardItemWidth(this.windowWidth);
    }

    public int calculateGridCardItemWidth(int width) {
        // Both calculate methods overwrite windowWidth, so getWindowWidth returns the width from
        // the latest call.
        this.windowWidth = width;
        // Width = (width - 2 card margins - (sum - 1) gaps) / sum in pixels, truncated. Example at
        // density 3, width 1080, card margins 16, gap 8, sum 4: (1080 - 96 - 72) / 4 = 228. A sum
        // of 0 throws ArithmeticException.
        gridCardItemWidth = (width - GridSystem.dp2Px(cardMargins) * 2 - (gridSum - 1) * GridSystem.dp2Px(gridSpace)) / gridSum;
        VLogUtils.i("calculateGridCardItemWidth " + toString());
        return gridCardItemWidth;
    }

    public int calculateGridItemWidth(int width) {
        this.windowWidth = width;
        // Same formula with gridMargins; with margins 24 the same example gives (1080 - 144 - 72)
        // / 4 = 216.
        gridItemWidth = (width - GridSystem.dp2Px(gridMargins) * 2 - (gridSum - 1) * GridSystem.dp2Px(gridSpace)) / gridSum;
        VLogUtils.i("calculateGridItemWidth " + toString());
        return gridItemWidth;
    }

    public int getCardMargins() {
        return cardMargins;
    }

    public int getGridCardItemWidth() {
        return gridCardItemWidth;
    }

    public int getGridItemWidth() {
        if (isCard) {
            return getGridCardItemWidth();
        }
        return gridItemWidth;
    }

    public int getGridMargins() {
        if (isCard) {
            return getCardMargins();
        }
        return gridMargins;
    }

    public int getGridSpace() {
        return gridSpace;
    }

    public int getGridSum() {
        return gridSum;
    }

    public int getLayout() {
        return layout;
    }

    public int getMaxWindowWidth() {
        return maxWindowWidth;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public GridLayout setCard(boolean card) {
        isCard = card;
        return this;
    }

    public GridLayout setCardMargins(int cardMargins) {
        this.cardMargins = cardMargins;
        return this;
    }

    public GridLayout setGridMargins(int gridMargins) {
        if (isCard) {
            // In card mode the value goes to cardMargins and gridMargins is left unchanged.
            return setCardMargins(gridMargins);
        }
        this.gridMargins = gridMargins;
        return this;
    }

    public GridLayout setGridSpace(int gridSpace) {
        this.gridSpace = gridSpace;
        return this;
    }

    public GridLayout setGridSum(int gridSum) {
        this.gridSum = gridSum;
        return this;
    }

    public GridLayout setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public GridLayout setMaxWindowWidth(int maxWindowWidth) {
        this.maxWindowWidth = maxWindowWidth;
        return this;
    }

    @Override
    public String toString() {
        return "GridLayout{" +
                "layout=" + layout +
                ", width=" + maxWindowWidth +
                ", sum=" + gridSum +
                ", space=" + gridSpace +
                ", margins=" + gridMargins +
                ", cardMargins=" + cardMargins +
                ", itemWidth=" + gridItemWidth +
                ", cardItemWidth=" + gridCardItemWidth +
                ", card=" + isCard +
                '}';
    }
}
