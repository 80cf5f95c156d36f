/*
 * The window width from the configuration is turned from dp into pixels, and GridSystem picks the
 * grid tier for that pixel width; the device form comes from DeviceTypeUtils checks made in a
 * fixed order.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

import com.torviria.core.utils.DeviceTypeUtils;

/** Works out the responsive state of a context's window and the device's form. */
public final class ResponsiveCalculate {
    private ResponsiveCalculate() {
    }

    public static ResponsiveState getResponsiveStateByContext(Context context) {
        if (context == null) {
            return null;
        }
        Configuration config = context.getResources().getConfiguration();
        // For example, screenWidthDp 360 at density 3 gives 1080 px, and that pixel value is what
        // createGridLayout receives.
        int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.screenWidthDp,
                context.getResources().getDisplayMetrics()));
        int layout = GridSystem.get().createGridLayout(width).getLayout();
        return new ResponsiveState(width, layout, config.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /** "foldable", "tablet" or "phone". */
    public static String getFeatureType() {
        // Foldable is tested before tablet, so a device that matches both reports "foldable".
        if (DeviceTypeUtils.isType("foldable")) {
            return "foldable";
        }
        if (DeviceTypeUtils.isType("tablet")) {
            return "tablet";
        }
        return "phone";
    }
}
