package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

/** Short names the button and card code use: dp to px, a safe getString and a resource-id check. */
public final class l_2 {
    private l_2() {
    }

    public static int a(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String e(Context context, int resId) {
        if (context == null || !f(resId)) {
            return "";
        }
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static boolean f(int resId) {
        return DimenUtils.isValidResId(resId);
    }
}
