/*
 * Maps a window width in pixels to one of four column schemes and converts dp to pixels with the
 * device's default display density. dp2Px takes that density from sDefaultDisplayDensity, filled
 * lazily by a reflective call to the window manager service. When the lookup fails the value stays
 * -1, so each later call tries again and the system display metrics are used meanwhile.
 * createGridLayout compares the width with each scheme's MAX_WIDTH converted to pixels and builds
 * a GridLayout from that scheme's constants. get() returns one shared instance created on first
 * use.
 */
package com.torviria.widget.responsive;

import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class GridSystem {

    public static final String TAG = "GridSystemFactory";
    /**
     * 默认屏幕密度值
     */
    public static int sDefaultDisplayDensity = -1;
    private static volatile GridSystem instance;
    private static Method sGetDefaultDisplayDensity;
    private static Method sGetInitialDisplayDensity;
    private static Class sWindowManagerGlobal;

    /**
     * dp转px
     *
     * @param dpValue dp值
     * @return px值
     */
    public static int dp2Px(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        if (sDefaultDisplayDensity == -1) {
            resetDefaultDisplayDensity();
        }
        // A default density of at least 160 replaces the current metrics, so the result follows
        // the default density rather than the current one: with 480, 24 dp gives round(24 * 3.0) =
        // 72 px.
        if (sDefaultDisplayDensity != -1 && sDefaultDisplayDensity >= 160) {
            density = sDefaultDisplayDensity / 160.0f;
        }
        return Math.round(dpValue * density);
    }

    public static GridSystem get() {
        // Double-checked locking; volatile on instance makes the created object visible to other
        // threads.
        if (instance == null) {
            synchronized (GridSystem.class) {
                if (instance == null) {
                    instance = new GridSystem();
                }
            }
        }
        return instance;
    }

    /**
     * 反射获取 getDefaultDisplayDensity
     *
     * @return getDefaultDisplayDensity 获取不到时 返回的 -1
     */
    public static int getDefaultDisplayDensity() {
        int retValue = -1;
        try {
            if (sWindowManagerGlobal == null) {
                sWindowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            }
            if (sGetDefaultDisplayDensity == null) {
                sGetDefaultDisplayDensity = sWindowManagerGlobal.getMethod("getWindowManagerService");
            }

            sGetDefaultDisplayDensity.setAccessible(true);
            // getWindowManagerService is static, so the class passed as receiver is ignored;
            // display 0 is then queried for its initial density. Any Throwable, including one from
            // a null service, leaves the result at -1.
            Object service = sGetDefaultDisplayDensity.invoke(sWindowManagerGlobal);
            if (sGetInitialDisplayDensity == null) {
                sGetInitialDisplayDensity = service.getClass().getMethod("getInitialDisplayDensity", int.class);
            }
            sGetInitialDisplayDensity.setAccessible(true);
            retValue = (int) sGetInitialDisplayDensity.invoke(service, 0);
            VLogUtils.d(TAG, "getDefaultDisplayDensity sucess , value : " + retValue + ", density : " + Resources.getSystem().getDisplayMetrics().density);
        } catch (Throwable exception) {
            VLogUtils.d(TAG, "getDefaultDisplayDensity error , " + exception.getMessage());
        }

        return retValue;
    }

    public static int getInitialDisplayDensity() {
        if (sDefaultDisplayDensity == -1) {
            resetDefaultDisplayDensity();
        }
        return sDefaultDisplayDensity;
    }

    public static boolean isNex() {
        return TextUtils.equals("foldable", ResponsiveCalculate.getFeatureType());
    }

    /**
     * 更新默认屏幕密度值
     */
    public static void resetDefaultDisplayDensity() {
        sDefaultDisplayDensity = getDefaultDisplayDensity();
    }

    public GridLayout createGridLayout(int windowWidth) {
        // Schemes are checked smallest first with <=, so a width exactly at a MAX_WIDTH stays in
        // the smaller scheme. Example at density 3: 1080 px exceeds 600 (200 dp) but not 1440 (480
        // dp), giving SMALL.
        if (windowWidth <= dp2Px(WATCH.MAX_WIDTH)) {
            return new GridLayout(windowWidth, LAYOUT.WATCH, WATCH.MAX_WIDTH, WATCH.SUM, WATCH.SPACE, WATCH.MARGINS, WATCH.CARDMARGINS);
        } else if (windowWidth <= dp2Px(SMALL.MAX_WIDTH)) {
            return new GridLayout(windowWidth, LAYOUT.SMALL, SMALL.MAX_WIDTH, SMALL.SUM, SMALL.SPACE, SMALL.MARGINS, SMALL.CARDMARGINS);
        } else if (windowWidth <= dp2Px(MEDIUM.MAX_WIDTH)) {
            // Medium and large margins are passed as literals; with the foldable feature type,
            // medium uses 24 and 16 instead of 30 and 20.
            return new GridLayout(windowWidth, LAYOUT.MEDIUM, MEDIUM.MAX_WIDTH, MEDIUM.SUM, MEDIUM.SPACE, isNex() ? 24 : 30, isNex() ? 16 : 20);
        } else {
            return new GridLayout(windowWidth, LAYOUT.LARGE, LARGE.MAX_WIDTH, LARGE.SUM, LARGE.SPACE, 30, 20);
        }
    }

    public static class SMALL {
        public static final int CARDMARGINS = 16;
        public static final int MARGINS = 24;
        public static final int MAX_WIDTH = 480;
        public static final int SPACE = 8;
        public static final int SUM = 4;
    }

    public static class WATCH {
        public static final int CARDMARGINS = 8;
        public static final int MARGINS = 8;
        public static final int MAX_WIDTH = 200;
        public static final int SPACE = 8;
        public static final int SUM = 2;
    }

    public static class MEDIUM {
        public static final int CARDMARGINS = 20;
        public static final int MARGINS = 30;
        public static final int MAX_WIDTH = 920;
        public static final int SPACE = 8;
        public static final int SUM = 8;
    }

    public static class LARGE {
        public static final int CARDMARGINS = 20;
        public static final int MARGINS = 30;
        public static final int MAX_WIDTH = 1200;
        public static final int SPACE = 8;
        public static final int SUM = 12;
    }

    public static class LAYOUT {

        public static final int SMALL = 2;
        public static final int MEDIUM = 4;
        public static final int LARGE = 8;
        public static final int WATCH = 1;
        public static final int LAYOUT_ALL = 16;

    }
}
