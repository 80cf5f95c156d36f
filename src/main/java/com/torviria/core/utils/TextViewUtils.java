/*
 * Sets a TextView's font weight from a level while keeping its current typeface family,
 * non-italic; applyDefaultStyle uses level 50, which is weight 500.
 */
package com.torviria.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Font weight by "level": level n is weight n * 10 (55 gives 550, 75 gives 750), kept within
 * 1..1000.
 */
public final class TextViewUtils {
    public static final int DEFAULT_FONT_LEVEL = 50;

    private TextViewUtils() {
    }

    public static void setFontLevel(TextView textView, int level) {
        if (textView == null) {
            return;
        }
        // Out-of-range levels are clamped: 0 gives weight 1 and 150 gives 1000.
        int weight = Math.max(1, Math.min(1000, level * 10));
        textView.setTypeface(Typeface.create(textView.getTypeface(), weight, false));
    }

    public static void applyDefaultStyle(TextView textView) {
        setFontLevel(textView, DEFAULT_FONT_LEVEL);
    }
}
