/*
 * Starts the show animations that SheetShowLayoutListener built. The sheet's spring always starts;
 * the dim fade starts only when dim was enabled and its animator created.
 */
package com.torviria.widget.sheet;

public final class SheetShowAnimationRunnable implements Runnable {
    public final SheetShowLayoutListener listener;
    public final boolean showDim;

    public SheetShowAnimationRunnable(SheetShowLayoutListener showListener, boolean finalNeedDim) {
        this.listener = showListener;
        this.showDim = finalNeedDim;
    }

    @Override
    public final void run() {
        this.listener.sheet.springShowAnimation.start();
        if (this.showDim) {
            this.listener.sheet.dimShowAnimator.start();
        }
    }
}
