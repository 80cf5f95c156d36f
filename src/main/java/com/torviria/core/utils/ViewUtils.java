package com.torviria.core.utils;

import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/** View helpers and reflective calls that answer null instead of throwing. */
public final class ViewUtils {
    public static final String KEY_ROM_NAME = "ro.build.rom.name";

    private ViewUtils() {
    }

    /** Calls a method declared on the target's class or a superclass, even a hidden one. */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        if (target == null || name == null) {
            return null;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Throwable t) {
                DebugLog.debug("ViewUtils", "invokeMethod " + name + " failed: " + t);
                return null;
            }
        }
        return null;
    }

    /** A new instance of the named class, or null when the class or constructor is missing. */
    public static Object newInstance(String className, Class<?>[] types, Object[] args) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The platform night-mode switch of a view, where the ROM has one; mode 0 turns it off. */
    public static void setNightMode(View view, int mode) {
        invokeMethod(view, "setNightMode", new Class<?>[]{int.class}, new Object[]{mode});
    }

    /** Night mode off (0) also keeps the system from force-darkening the view. */
    public static void setViewMode(View view, int mode) {
        if (view == null) {
            return;
        }
        view.setForceDarkAllowed(mode != 0);
        setNightMode(view, mode);
    }

    public static void applyVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setLayerType(View view, int layerType) {
        if (view != null) {
            view.setLayerType(layerType, null);
        }
    }

    public static String getRomName() {
        return SystemPropertyReader.get(KEY_ROM_NAME, "");
    }
}
