/*
 * Copies each frame of the dim show animator into mBackgroundAlpha and the backdrop drawable, so a
 * later fade-out starts from the alpha last shown.
 */
package com.torviria.widget.sheet;

import android.animation.ValueAnimator;

public final class SheetShowDimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SheetShowLayoutListener listener;

    public SheetShowDimUpdateListener(SheetShowLayoutListener showListener) {
        this.listener = showListener;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.listener.sheet.mBackgroundAlpha = (int) this.listener.sheet.dimShowAnimator.getAnimatedValue();
        this.listener.sheet.mBackgroundDrawable.setAlpha(this.listener.sheet.mBackgroundAlpha);
    }
}
