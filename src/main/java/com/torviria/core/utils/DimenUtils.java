package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

/** Dimension lookups that answer 0 instead of throwing. */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        if (context == null || !isValidResId(resId)) {
            return 0;
        }
        try {
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /** A resource id has a package byte and a type byte; 0 and other plain numbers fail. */
    public static boolean isValidResId(int resId) {
        return (resId >>> 24) != 0 && ((resId >> 16) & 0xff) != 0;
    }
}
