package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemProperties;

/**
 * Reads system properties and the ROM / OS version numbers the controls choose their styles by.
 * A version is the first number found in its property ("rom_14.0" or "14.0" give 14.0); a
 * missing or unreadable property gives 0, which selects the oldest style.
 */
public final class SystemPropertyReader {
    public static final String KEY_ROM_VERSION = "ro.build.rom.version";
    public static final String KEY_OS_VERSION = "ro.build.os.version";

    private SystemPropertyReader() {
    }

    public static String get(String key, String def) {
        try {
            return SystemProperties.get(key, def);
        } catch (Throwable t) {
            return def;
        }
    }

    public static float getRomVersion(Context context) {
        return parseVersion(get(KEY_ROM_VERSION, ""));
    }

    public static float getOsVersion(Context context) {
        return parseVersion(get(KEY_OS_VERSION, ""));
    }

    public static boolean isNightMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    static float parseVersion(String value) {
        if (value == null) {
            return 0f;
        }
        int start = 0;
        while (start < value.length() && !Character.isDigit(value.charAt(start))) {
            start++;
        }
        int end = start;
        boolean dot = false;
        while (end < value.length() && (Character.isDigit(value.charAt(end)) || (!dot && value.charAt(end) == '.'))) {
            dot |= value.charAt(end) == '.';
            end++;
        }
        if (end == start) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.substring(start, end));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
