package com.torviria.core.utils;

import java.lang.reflect.Method;

/**
 * Smooth ("G2") corner outline: d caches the platform's six-argument Outline.setRoundRect when a
 * caller found it; c says whether a radius can be drawn that way on a w x h outline (a positive
 * radius no larger than half the shorter side).
 */
public final class b_2 {
    public static Method d;

    private b_2() {
    }

    public static boolean c(float radius, int width, int height) {
        return radius > 0 && width > 0 && height > 0 && radius * 2 <= Math.min(width, height);
    }
}
