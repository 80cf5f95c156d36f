/*
 * Holds one static, process-wide ConcurrentHashMap from string keys to bitmaps.
 */
package app.vibrancy;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

public final class BitmapCache {
    public static final ConcurrentHashMap<String, Bitmap> cache = new ConcurrentHashMap<>();
}
