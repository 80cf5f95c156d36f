package util;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Device features the widget styles follow. The ROM version comes from the vendor framework's
 * build class (android.os.FtBuild, reached by reflection; 0 where there is none), blur support
 * from the platform level that has cross-window blur.
 */
public final class DeviceCheck {
    private DeviceCheck() {
    }

    public static float getOsVersion() {
        try {
            Method m = Class.forName("android.os.FtBuild").getMethod("getRomVersion");
            Object v = m.invoke(null);
            return v instanceof Number ? ((Number) v).floatValue() : 0f;
        } catch (Throwable ignored) {
            return 0f; // no vendor framework
        }
    }

    /** A device with the vendor framework. */
    public static boolean isVivoDevice() {
        return getOsVersion() > 0f;
    }

    /** A vendor ROM before version 14 (older widget styles). */
    public static boolean isLegacyDevice() {
        return isVivoDevice() && getOsVersion() < 14.0f;
    }

    public static boolean supportsNewStyle() {
        return !isLegacyDevice();
    }

    /** From ROM 16 the widget takes the launcher's own style in every host. */
    public static boolean isLauncherStyle() {
        return getOsVersion() >= 16.0f;
    }

    public static boolean isBlurSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isClearBlurSupported() {
        return isBlurSupported() && isLauncherStyle();
    }

    /** Blur drawn behind the whole root view rather than its background image. */
    public static boolean useRootBlur() {
        return isBlurSupported() && isLauncherStyle();
    }
}
