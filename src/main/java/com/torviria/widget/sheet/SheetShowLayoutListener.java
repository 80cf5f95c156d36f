/*
 * Runs once, after the sheet's next layout, and builds its show animations from the measured
 * positions. A spring on a plain float runs from the sheet's hidden offset down to 0.
 * SheetShowSpringUpdateListener moves the sheet on each frame, and SheetShowSpringEndListener
 * finishes the show. When dim is enabled, a delayed 300 ms alpha fade is also prepared, and
 * SheetShowAnimationRunnable is posted to start both.
 */
package com.torviria.widget.sheet;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.torviria.core.utils.SystemPropertyReader;


public final class SheetShowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final VBottomSheet sheet;

    public SheetShowLayoutListener(VBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onGlobalLayout() {
        VBottomSheet vBottomSheet = this.sheet;
        // Removed first so that later layouts do not rebuild and restart the animations.
        vBottomSheet.bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        View sheetParent = (View) vBottomSheet.bottomSheet.getParent();
        int parentHeight = sheetParent.getHeight();
        // This is the distance from the sheet's top to the parent's bottom. With a parent 2000 px
        // tall and the sheet laid out at 1200, the spring starts at 800, which places the sheet
        // just below the visible area.
        int visibleHeight = parentHeight - vBottomSheet.bottomSheet.getTop();
        // The spring drives a plain value: the offset of the sheet below its laid-out top.
        SpringAnimation springAnimation = new SpringAnimation(new FloatValueHolder());
        vBottomSheet.springShowAnimation = springAnimation;
        // Start from the hidden offset and spring to 0
        springAnimation.setStartValue(visibleHeight);
        // Spring stiffness 800, damping ratio 1.1
        springAnimation.setSpring(new SpringForce(0.0F).setStiffness(800.0F).setDampingRatio(1.1F));
        springAnimation.addUpdateListener(new SheetShowSpringUpdateListener(this));
        boolean needDim = false;
        if (vBottomSheet.dimEnable) {
            float dimAmount;
            if (vBottomSheet.mFollowSystemDarkMode) {
                dimAmount = SystemPropertyReader.isNightMode(vBottomSheet.mContext) ? 0.6F : 0.3F;
            } else {
                dimAmount = vBottomSheet.mDimAmount;
            }
            // The fade starts from the current alpha, so it continues an interrupted fade. A
            // dimAmount of 0.6 gives a target of (int) 153.6 = 153; 0.3 gives 76.
            vBottomSheet.dimShowAnimator = ValueAnimator.ofInt(vBottomSheet.mBackgroundAlpha, (int) (256 * dimAmount));
            vBottomSheet.dimShowAnimator.setDuration(300);
            vBottomSheet.dimShowAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
            vBottomSheet.dimShowAnimator.addUpdateListener(new SheetShowDimUpdateListener(this));
            vBottomSheet.dimShowAnimator.setStartDelay(50);
            needDim = true;
        }
        springAnimation.addEndListener(new SheetShowSpringEndListener(this));
        boolean finalNeedDim = needDim;
        // Posting defers the start until after this layout callback returns.
        vBottomSheet.bottomSheet.post(new SheetShowAnimationRunnable(this, finalNeedDim));
    }
}
