package com.torviria.widget.sheet;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * Moves the behavior's sheet top by the spring value on each frame, and makes the sheet visible on
 * the first frame.
 */
public final class VBottomSheet$ShowLayoutListener$SpringUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    public final VBottomSheet$ShowLayoutListener listener;

    public VBottomSheet$ShowLayoutListener$SpringUpdateListener(VBottomSheet$ShowLayoutListener showListener) {
        this.listener = showListener;
    }

    @Override
    public final void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        // With a layout top of 600 and a value of 900, the behavior sees 1500.
        this.listener.sheet.getBehavior().setSheetTop((int) ((float) this.listener.sheet.bottomSheet.getTop() + value));
        if (this.listener.sheet.bottomSheet.getVisibility() != View.VISIBLE) {
            this.listener.sheet.bottomSheet.setVisibility(View.VISIBLE);
            this.listener.sheet.getBehavior().endShow();
        }
    }
}
