package common;

import android.content.res.Resources;

public final class ScreenUtils {
    private static final int LARGE_SCREEN_MIN_DP = 600;

    private ScreenUtils() {
    }

    /** Tablets and unfolded foldables: smallest width of at least 600dp. */
    public static boolean isLargeScreen() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= LARGE_SCREEN_MIN_DP;
    }
}
