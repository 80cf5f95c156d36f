/*
 * Gives text views one shared medium-weight sans-serif typeface. It is created on first use and
 * cached under its family name.
 */
package common;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

/**
 * The widget's text face (medium weight), created once and shared by the text views.
 */
public final class FontUtils {
    private static final String FAMILY = "sans-serif-medium";
    public static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    private FontUtils() {
    }

    public static void applyTypeface(TextView textView) {
        if (textView == null) {
            return;
        }
        Typeface typeface;
        // The lock makes the lookup and the creation one step, so callers on different threads
        // share a single instance.
        synchronized (typefaceCache) {
            typeface = typefaceCache.get(FAMILY);
            if (typeface == null) {
                typeface = Typeface.create(FAMILY, Typeface.NORMAL);
                typefaceCache.put(FAMILY, typeface);
            }
        }
        textView.setTypeface(typeface);
    }
}
