package com.torviria.core.utils;

import java.lang.reflect.Method;

/**
 * Smooth ("G2") corner outline: outlineSetRoundRectMethod caches the platform's six-argument Outline.setRoundRect when a
 * caller found it; canDrawSmoothCorners says whether a radius can be drawn that way on a w x h outline (a positive
 * radius no larger than half the shorter side).
 */
public final class SmoothCornerOutline {
    public static Method outlineSetRoundRectMethod;

    private SmoothCornerOutline() {
    }

    public static boolean canDrawSmoothCorners(float radius, int width, int height) {
        return radius > 0 && width > 0 && height > 0 && radius * 2 <= Math.min(width, height);
    }
}
