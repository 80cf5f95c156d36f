package util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

/** Night mode of the current configuration, and the system night-mode setting. */
public final class NightModeUtils {
    private NightModeUtils() {
    }

    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Whether the system setting that the style manager observes has night mode switched on. */
    public static boolean getNightModeStyle(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", 0) == 1;
    }
}
