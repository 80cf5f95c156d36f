/*
 * Finishes the show once the sheet's spring stops. It calls beginShow on the behavior and
 * announces a platform window-title string to accessibility services when that string exists. On
 * tablets with a drag handle, it then refreshes the hover target positions at the handle's settled
 * place.
 */
package com.torviria.widget.sheet;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;

import com.torviria.core.utils.ViewUtils;

public final class SheetShowSpringEndListener implements DynamicAnimation.OnAnimationEndListener {
    public final SheetShowLayoutListener listener;

    public SheetShowSpringEndListener(SheetShowLayoutListener showListener) {
        this.listener = showListener;
    }

    @Override
    public final void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        // Runs on a normal end and on a cancel alike, because the canceled flag is never checked.
        this.listener.sheet.getBehavior().beginShow();
        String resourceName = "popup_window_default_title";
        // getIdentifier returns 0 when the system package has no such string, and the announcement
        // is then skipped.
        int identifier = this.listener.sheet.getContext().getResources().getIdentifier(resourceName, "string", "android");
        if (identifier != 0) {
            this.listener.sheet.announceForAccessibility(this.listener.sheet.mContext.getString(identifier));
        }

        if (this.listener.sheet.mTitleDragView != null && listener.sheet.isPad && this.listener.sheet.mHoverManager != null) {
            if (this.listener.sheet.mHoverManager.hoverEffect != null) {
                ViewUtils.invokeMethod(this.listener.sheet.mHoverManager.hoverEffect, "updateTargetsPosition",
                        new Class[]{View.class}, new Object[]{this.listener.sheet.mTitleDragView});
            }
            if (this.listener.sheet.mHoverManager.hoverEffect != null) {
                ViewUtils.invokeMethod(this.listener.sheet.mHoverManager.hoverEffect, "updateAllTargetsPosition",
                        new Class[0], new Object[0]);
            }
        }

    }
}
