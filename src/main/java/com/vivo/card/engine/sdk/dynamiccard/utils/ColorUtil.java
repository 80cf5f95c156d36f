/*
 * Returns a color int, preferring an entry of the freshly refreshed system palette and otherwise
 * falling back to the color resource resId. The palette is used only when it is reported
 * available, the ROM version is at least 14 and the array holds at least 15 colors, so that check
 * covers isWhichColor only for indexes below 15.
 */
package com.vivo.card.engine.sdk.dynamiccard.utils;

import android.content.Context;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemPropertyReader;

public class ColorUtil {
    public static int getSystemColor(Context context, int isWhichColor, int resId, int alphaValue) {
        if (VThemeIconUtils.isSystemColorAvailable()) {
            float _sysVerison = SystemPropertyReader.getRomVersion(context);
            if (!(_sysVerison >= 14)) {
                return context.getResources().getColor(resId, null);
            } else {
                VThemeIconUtils.refreshSystemColor();
                int systemColors[] = VThemeIconUtils.systemColors;
                if (systemColors == null || systemColors.length < 15) return context.getResources().getColor(resId, null);
                if(alphaValue != -1){
                    int systemColor = systemColors[isWhichColor];
                    // alphaValue is a percentage that replaces the palette color's alpha, e.g. 50
                    // gives round(127.5) = 128 = 0x80; -1 returns the palette color unchanged.
                    float alphaPercentage = alphaValue / 100.0f;
                    int alpha = Math.round(alphaPercentage * 255);

                    if (alpha < 0 || alpha > 255) {
                        throw new IllegalArgumentException("alpha must be between 0 and 255.");
                    }else {
                        systemColor = (systemColor & 0x00ffffff) | (alpha << 24);
                    }
                    return  systemColor;
                }else {
                    return systemColors[isWhichColor];
                }
            }
        } else {
            return context.getResources().getColor(resId, null);
        }
    }
}
