/*
 * Moves the sheet on each spring frame by adding the spring's offset to its laid-out top. For
 * example, top 1200 plus value 800 places it at 2000, and it ends at 1200 when the value reaches
 * 0.
 */
package com.torviria.widget.sheet;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;

public final class SheetShowSpringUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    public final SheetShowLayoutListener listener;

    public SheetShowSpringUpdateListener(SheetShowLayoutListener showListener) {
        this.listener = showListener;
    }

    @Override
    public final void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        this.listener.sheet.getBehavior().setSheetTop((int) ((float) this.listener.sheet.bottomSheet.getTop() + value));
        // Only the first frame finds the sheet hidden, so endShow runs once per show.
        if (this.listener.sheet.bottomSheet.getVisibility() != View.VISIBLE) {
            this.listener.sheet.bottomSheet.setVisibility(View.VISIBLE);
            this.listener.sheet.getBehavior().endShow();
        }
    }
}
