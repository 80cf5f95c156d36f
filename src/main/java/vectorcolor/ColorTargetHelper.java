/*
 * Loads a drawable, mutates it so that recolouring does not change other users of the same
 * resource, and shows it in an optional ImageView. findTarget looks up a named path through
 * VectorDrawable's non-public getTargetByName and wraps it for setColor.
 */
package vectorcolor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.widget.ImageView;

/**
 * Shows a vector drawable in an ImageView (its own mutated copy) and hands out its named paths
 * ("maincolorOne", "bgcolor", ...) for recolouring.
 */
public final class ColorTargetHelper {
    private final Drawable drawable;

    public ColorTargetHelper(Context context, int drawableRes, ImageView imageView) {
        Drawable d = context.getDrawable(drawableRes);
        drawable = d == null ? null : d.mutate();
        if (imageView != null && drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public ThemeColorSet.ThemeColorValue findTarget(String name) {
        Object target = null;
        // For a non-vector drawable or a failed lookup, target stays null, and the returned
        // value's setColor then does nothing.
        if (drawable instanceof VectorDrawable) {
            try {
                java.lang.reflect.Method byName = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
                byName.setAccessible(true);
                target = byName.invoke(drawable, name);
            } catch (ReflectiveOperationException e) {
                common.AppLog.warn("ColorTargetHelper", "no target " + name + ": " + e);
            }
        }
        return new ThemeColorSet.ThemeColorValue(drawable, target);
    }
}
