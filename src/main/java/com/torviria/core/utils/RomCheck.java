package com.torviria.core.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Which ROM features the controls may use. A ROM of version 12.5 or later supports the controls'
 * own resources; an older or unknown one gets its resources through ResMapManager. A global
 * theme is in force when the theme property names one.
 */
public final class RomCheck {
    public static final float MIN_SUPPORTED_ROM = 12.5f;
    public static final String KEY_GLOBAL_THEME = "persist.sys.theme.global";

    private RomCheck() {
    }

    public static boolean isSupported(Context context) {
        return SystemPropertyReader.getRomVersion(context) >= MIN_SUPPORTED_ROM;
    }

    public static boolean isApplyGlobalTheme(Context context) {
        return !TextUtils.isEmpty(SystemPropertyReader.get(KEY_GLOBAL_THEME, ""));
    }

    public static boolean shouldApplyGlobalTheme(Context context) {
        return isSupported(context) && isApplyGlobalTheme(context);
    }

    /** The id of a resource of the theme package pkg, or 0 when it does not exist. */
    public static int getGlobalIdentifier(Context context, String name, String type, String pkg) {
        if (context == null) {
            return 0;
        }
        try {
            return context.getResources().getIdentifier(name, type, pkg);
        } catch (Exception e) {
            return 0;
        }
    }
}
