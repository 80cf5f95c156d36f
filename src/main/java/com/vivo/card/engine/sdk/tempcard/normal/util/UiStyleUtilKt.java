/*
 * Recolours the foreground colour spans of a SpannableString to the theme icon foreground colour.
 * Spans that were not fully opaque get a reduced-alpha version of that colour, and any other text
 * is returned unchanged.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.vivo.framework.themeicon.ThemeIconManager;

/**
 * desc: 按主题图标前景色重设文本颜色
 */
public final class UiStyleUtilKt {
    public static final int getColorByAlpha(int colorValue, int alpha) {
        return colorValue & alpha;
    }
    
    public static final CharSequence getColorTextData(CharSequence textData) {
        SpannableString spannableString = new SpannableString("");
        if (textData instanceof SpannableString) {
            spannableString = new SpannableString(textData);
            int iconForeColor = ThemeIconManager.getInstance().getIconForeColor();
            // An AND with this mask keeps RGB and limits the alpha byte to the bits of 0x99, for
            // example an opaque 0xFF336699 becomes 0x99336699.
            int alphaInt = 0x99ffffff;
            int alphaColor = ThemeIconManager.getInstance().getIconForeColor() & alphaInt;

            // 遍历前景色 span
            ForegroundColorSpan[] spans = spannableString.getSpans(0, spannableString.length(), ForegroundColorSpan.class);

            for (ForegroundColorSpan span : spans) {
                // The shift binds before the mask, so the test reads the top byte: 0x80FF0000
                // gives 128 and takes the alpha branch.
                int spanColor = span.getForegroundColor();
                // 不为完全不透明
                if ((spanColor >> 24 & 255) != 255) {
                    // The old span is not removed; a new span is added over the same range.
                    spannableString.setSpan(new ForegroundColorSpan(alphaColor), spannableString.getSpanStart(span), spannableString.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new ForegroundColorSpan(iconForeColor), spannableString.getSpanStart(span), spannableString.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
            return spannableString;
        } else {
            return textData;
        }
    }
}
