package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;

/**
 * System colour palette and corner level that the controls follow. The palette is the platform's
 * tonal palette (accent 1, accent 2 and neutral 1, 13 shades each from light to dark, 39 entries,
 * Android 12 and later). The corner ("fillet") level is 0 small, 1 default, 2 large, 3 larger.
 */
public final class VThemeIconUtils {
    public static final String KEY_FILLET_LEVEL = "persist.sys.theme.fillet_level";
    public static final int DEFAULT_FILLET_LEVEL = 1;
    /** Palette entry that night-mode callers use as their accent (see isLightColor). */
    public static final int NIGHT_ACCENT_INDEX = 1;
    /** Palette entry used as the single system colour. */
    public static final int SYSTEM_COLOR_INDEX = 5;

    public static boolean sDynamicColorEnabled = false;
    public static int radiusLevel = DEFAULT_FILLET_LEVEL;
    public static int sSystemFilletLevel = DEFAULT_FILLET_LEVEL;
    /** The single system colour, -1 until the palette has been read. */
    public static int systemColor = -1;
    /** The palette, null until read or where the platform has none. */
    public static int[] systemColors;

    private VThemeIconUtils() {
    }

    /** Colour callbacks of a view; which one runs depends on the ROM and the night mode. */
    public interface ISystemColorRom14 {
        void setSystemColorRom13AndLess(float romVersion);

        void setSystemColorByDayModeRom14(int[] colors);

        void setSystemColorNightModeRom14(int[] colors);

        void setViewDefaultColor();

        default void setMyDynamicColor() {
            setViewDefaultColor();
        }

        default void setMyDynamicColorNightMode() {
            setViewDefaultColor();
        }
    }

    /**
     * Calls the one callback that fits: the default colour when not following the system, the
     * ROM 13-and-older callback below ROM 14, the dynamic-colour callbacks while dynamic colour
     * is on, else the day or night palette callback (the default colour when there is no
     * palette).
     */
    public static void applySystemColor(Context context, boolean follow, ISystemColorRom14 callback, int type) {
        if (callback == null) {
            return;
        }
        if (!follow) {
            callback.setViewDefaultColor();
            return;
        }
        float rom = SystemPropertyReader.getRomVersion(context);
        if (rom < 14f) {
            callback.setSystemColorRom13AndLess(rom);
            return;
        }
        boolean night = SystemPropertyReader.isNightMode(context);
        if (sDynamicColorEnabled) {
            if (night) {
                callback.setMyDynamicColorNightMode();
            } else {
                callback.setMyDynamicColor();
            }
            return;
        }
        refreshSystemColor();
        if (!isSystemColorAvailable()) {
            callback.setViewDefaultColor();
        } else if (night) {
            callback.setSystemColorNightModeRom14(systemColors);
        } else {
            callback.setSystemColorByDayModeRom14(systemColors);
        }
    }

    public static boolean isSystemColorAvailable() {
        if (systemColors == null) {
            refreshSystemColor();
        }
        return systemColors != null;
    }

    /** Reads the platform palette again (it changes with the wallpaper). */
    public static void refreshSystemColor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            systemColors = null;
            systemColor = -1;
            return;
        }
        int[][] groups = {
                {android.R.color.system_accent1_0, android.R.color.system_accent1_10, android.R.color.system_accent1_50,
                        android.R.color.system_accent1_100, android.R.color.system_accent1_200, android.R.color.system_accent1_300,
                        android.R.color.system_accent1_400, android.R.color.system_accent1_500, android.R.color.system_accent1_600,
                        android.R.color.system_accent1_700, android.R.color.system_accent1_800, android.R.color.system_accent1_900,
                        android.R.color.system_accent1_1000},
                {android.R.color.system_accent2_0, android.R.color.system_accent2_10, android.R.color.system_accent2_50,
                        android.R.color.system_accent2_100, android.R.color.system_accent2_200, android.R.color.system_accent2_300,
                        android.R.color.system_accent2_400, android.R.color.system_accent2_500, android.R.color.system_accent2_600,
                        android.R.color.system_accent2_700, android.R.color.system_accent2_800, android.R.color.system_accent2_900,
                        android.R.color.system_accent2_1000},
                {android.R.color.system_neutral1_0, android.R.color.system_neutral1_10, android.R.color.system_neutral1_50,
                        android.R.color.system_neutral1_100, android.R.color.system_neutral1_200, android.R.color.system_neutral1_300,
                        android.R.color.system_neutral1_400, android.R.color.system_neutral1_500, android.R.color.system_neutral1_600,
                        android.R.color.system_neutral1_700, android.R.color.system_neutral1_800, android.R.color.system_neutral1_900,
                        android.R.color.system_neutral1_1000}};
        try {
            Resources res = Resources.getSystem();
            int[] palette = new int[39];
            int i = 0;
            for (int[] group : groups) {
                for (int id : group) {
                    palette[i++] = res.getColor(id, null);
                }
            }
            systemColors = palette;
            systemColor = palette[SYSTEM_COLOR_INDEX];
        } catch (Resources.NotFoundException e) {
            systemColors = null;
            systemColor = -1;
        }
    }

    /** Whether the night accent of the palette is light enough to need dark text on it. */
    public static boolean isLightColor(int[] colors) {
        if (colors == null || colors.length <= NIGHT_ACCENT_INDEX) {
            return false;
        }
        int c = colors[NIGHT_ACCENT_INDEX];
        double luminance = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255d;
        return luminance > 0.5;
    }

    public static void refreshRadiusLevel() {
        readSystemFilletLevel();
    }

    /** Reads the corner level setting into sSystemFilletLevel and radiusLevel (0..3). */
    public static void readSystemFilletLevel() {
        int level;
        try {
            level = Integer.parseInt(SystemPropertyReader.get(KEY_FILLET_LEVEL, String.valueOf(DEFAULT_FILLET_LEVEL)).trim());
        } catch (NumberFormatException e) {
            level = DEFAULT_FILLET_LEVEL;
        }
        if (level < 0 || level > 3) {
            level = DEFAULT_FILLET_LEVEL;
        }
        sSystemFilletLevel = level;
        radiusLevel = level;
    }

    /**
     * A corner radius in px for a radius of baseDp at the default level. Following the system,
     * level 0 gives a quarter of it, 2 one and a half times, 3 twice.
     */
    public static int getCornerRadius(int baseDp, Context context, boolean followSystem) {
        float factor = 1f;
        if (followSystem) {
            readSystemFilletLevel();
            switch (sSystemFilletLevel) {
                case 0:
                    factor = 0.25f;
                    break;
                case 2:
                    factor = 1.5f;
                    break;
                case 3:
                    factor = 2f;
                    break;
                default:
                    break;
            }
        }
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baseDp * factor,
                context.getResources().getDisplayMetrics()));
    }
}
