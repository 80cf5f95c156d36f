package com.torviria.core.utils;

import java.lang.reflect.Method;

/** Reflective method lookup that answers null when the method does not exist. */
public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    public static Method getMethodOrNull(Class<?> clazz, String name, Class<?>[] paramTypes) {
        if (clazz == null || name == null) {
            return null;
        }
        try {
            Method method = clazz.getMethod(name, paramTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
