package com.torviria.core.utils;

import java.lang.reflect.Method;

/** Reflective method lookup that answers null when the method does not exist. */
public final class k_2 {
    private k_2() {
    }

    public static Method a(Class<?> clazz, String name, Class<?>[] paramTypes) {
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
