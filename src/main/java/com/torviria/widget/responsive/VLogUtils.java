package com.torviria.widget.responsive;

import com.torviria.core.utils.DebugLog;

/** Logger of the responsive package (debug level, see DebugLog). */
public final class VLogUtils {
    private static final String TAG = "VResponsive";

    private VLogUtils() {
    }

    public static void i(String msg) {
        DebugLog.debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        DebugLog.debug(tag, msg);
    }
}
