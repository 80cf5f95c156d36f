package vectorcolor;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

/**
 * Named parts of a vector drawable whose colour can be changed.
 */
public final class ThemeColorSet {
    private ThemeColorSet() {
    }

    /** One named path of a vector drawable; setColor repaints its fill. A missing path ignores it. */
    public static final class ThemeColorValue {
        private final Drawable drawable;
        private final Object target;

        ThemeColorValue(Drawable drawable, Object target) {
            this.drawable = drawable;
            this.target = target;
        }

        public void setColor(int color) {
            if (target == null) {
                return;
            }
            try {
                Method setFillColor = target.getClass().getDeclaredMethod("setFillColor", int.class);
                setFillColor.setAccessible(true);
                setFillColor.invoke(target, color);
                drawable.invalidateSelf();
            } catch (ReflectiveOperationException e) {
                common.AppLog.warn("ThemeColorSet", "setColor failed: " + e);
            }
        }
    }
}
