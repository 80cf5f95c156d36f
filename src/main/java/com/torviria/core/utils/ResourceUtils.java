package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

/** Helpers the button and card code use: dp to px, a safe getString and a resource-id check. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String getStringOrEmpty(Context context, int resId) {
        if (context == null || !isValidResId(resId)) {
            return "";
        }
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static boolean isValidResId(int resId) {
        return DimenUtils.isValidResId(resId);
    }
}
