package com.torviria.core.utils;

/**
 * Device form from the build characteristics property ("tablet", "default", "flip,..."):
 * isDevice asks for the main form, isType for any listed form.
 */
public final class DeviceTypeUtils {
    public static final String KEY_CHARACTERISTICS = "ro.build.characteristics";

    private DeviceTypeUtils() {
    }

    public static boolean isDevice(String type) {
        String[] forms = SystemPropertyReader.get(KEY_CHARACTERISTICS, "").split(",");
        return forms.length > 0 && forms[0].trim().equals(type);
    }

    public static boolean isType(String type) {
        for (String form : SystemPropertyReader.get(KEY_CHARACTERISTICS, "").split(",")) {
            if (form.trim().equals(type)) {
                return true;
            }
        }
        return false;
    }
}
