/*
 * Reads the theme's icon colours from ThemeIconManager and returns them fully opaque. A colour
 * mode of 0 or -1 counts as no colour mode, so hasIconColorMode is false and both getters return
 * the caller's default.
 */
package app.icons;

import com.vivo.framework.themeicon.ThemeIconManager;

/**
 * Icon color theming.
 */
public final class ThemeIconColors {

    public static boolean hasIconColorMode() {
        return ThemeIconManager.getInstance().getIconColorMode() != 0
                && ThemeIconManager.getInstance().getIconColorMode() != -1;
    }

    public static int getIconBackgroundColor(int defaultColor) {
        ThemeIconManager mgr = ThemeIconManager.getInstance();
        int mode = mgr.getIconColorMode();
        if (mode == 0 || mode == -1) {
            return defaultColor;
        }
        int alpha = Math.round(255.0f);
        int backColor = ThemeIconManager.getInstance().getIconBackColor();
        // The theme colour's alpha is replaced by 255: 0x80123456 becomes 0xFF123456.
        return backColor & 0xffffff
                | alpha << 24;
    }

    public static int getIconForegroundColor(int defaultColor) {
        ThemeIconManager mgr = ThemeIconManager.getInstance();
        int mode = mgr.getIconColorMode();
        if (mode == 0 || mode == -1) {
            return defaultColor;
        }
        int alpha = Math.round(255.0f);
        int foreColor = ThemeIconManager.getInstance().getIconForeColor();
        return foreColor & 0xffffff
                | alpha << 24;
    }

    public static int getBlendedIconColor() {
        // Math.round(15.3) gives alpha 15, laying the foreground at about 6 percent opacity over
        // the opaque background; unlike the getters, this ignores the colour mode.
        int foreAlpha = Math.round(255.0f * 0.06f);
        int foreColor = ThemeIconManager.getInstance().getIconForeColor();
        int blendForeColor = foreColor & 0xffffff
                | foreAlpha << 24;
        int backAlpha = Math.round(255.0f);
        int iconBackColor = ThemeIconManager.getInstance().getIconBackColor();
        int blendBackColor = iconBackColor & 0xffffff
                | backAlpha << 24;
        return androidx.core.graphics.ColorUtils.compositeColors(blendForeColor, blendBackColor);
    }
}
