/*
 * Converts dp and sp to pixels and reports the screen width. dpToPx, spToPx and deviceWidth use
 * the system-wide display metrics, while dip2px uses the given context's density.
 */
package com.vivo.card.engine.sdk.dynamiccard.resolver;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Unit conversions for card properties. The context-free forms use the system display metrics.
 */
public final class PropertyHelper {
    private PropertyHelper() {
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int deviceWidth() {
        return metrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values, so 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
