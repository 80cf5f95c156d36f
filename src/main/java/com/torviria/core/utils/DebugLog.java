package com.torviria.core.utils;

import android.util.Log;

/**
 * Logger of the UI-control library. Messages at debug level are written only while one of the
 * two switches is on (debugEnabled for the scroll bar, sEnabled for the sheet); the property
 * "persist.sys.torviria.debug" set to "1" turns both on at class load.
 */
public final class DebugLog {
    private static final String DEFAULT_TAG = "TorviriaUI";

    public static boolean debugEnabled = "1".equals(SystemPropertyReader.get("persist.sys.torviria.debug", "0"));
    public static boolean sEnabled = debugEnabled;

    private DebugLog() {
    }

    public static void log(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled || sEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
