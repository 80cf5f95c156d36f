package androidx.core.widget;

import android.graphics.Color;
import android.widget.TextView;

import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;

/**
 * Text style for rows drawn over a full-widget picture (FourXTwoImageLayout): light text with a
 * soft shadow, so it stays readable on any image. The card SDK's own helper, kept in the package
 * its callers import it from.
 */
public final class TextOverImageStyle {
    private TextOverImageStyle() {
    }

    /** Light text colour. */
    public static void applyWhiteText(TextView textView) {
        textView.setTextColor(Color.WHITE);
    }

    /** Shadow under the text. */
    public static void applyShadow(TextView textView) {
        float radius = PropertyHelper.dip2px(textView.getContext(), 2f);
        textView.setShadowLayer(radius, 0f, radius / 2f, 0x66000000);
    }
}
