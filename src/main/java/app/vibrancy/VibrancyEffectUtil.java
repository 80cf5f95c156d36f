/*
 * Turns a system vibrancy effect on or off for TextViews by calling hidden View methods by name.
 * applyVibrancyEffect checks icon color mode, a secure setting, blur support, ROM version and
 * launcher type, then for text of scaled size 14 or more takes a style code from getVibrancyStyle
 * and calls setVibrancyEffect and setMaterialDrawOnHwUnderlay. getVibrancyStyle also strips the
 * alpha from the view's text color. Failures are logged, not thrown.
 */
package app.vibrancy;

import common.AppContextHolder;

import common.AppLog;
import util.DeviceCheck;
import util.NightModeUtils;

import android.content.Context;
import android.graphics.Color;
import android.os.FtBuild;
import android.provider.Settings;
import android.widget.TextView;

import app.icons.ThemeIconColors;

import debug.DebugLog;

import com.vivo.appsuggestion.component.widget.utils.SuggestionWidgetUtils;

import java.lang.reflect.Method;

public final class VibrancyEffectUtil {
    private static final String TAG = "VibrancyEffectUtil";
    /**
     * Cached by clearBackdropBlur after its first lookup; stays null while the lookup throws, so
     * later calls retry it.
     */
    public static Method clearVibrancyMethod;

    public static void clearBackdropBlur(TextView textView) {
        // Nothing happens unless one of the two blur checks passes.
        if (DeviceCheck.isBlurSupported() || DeviceCheck.isClearBlurSupported()) {
            try {
                if (clearVibrancyMethod == null) {
                    clearVibrancyMethod = Class.forName("android.view.View").getDeclaredMethod("clearVibrancyEffect");
                    clearVibrancyMethod.setAccessible(true);
                }
                clearVibrancyMethod.invoke(textView);
                AppLog.debug(TAG, "clearBackdropBlurEffect success");
            } catch (Exception e) {
                AppLog.logException(TAG, "clearBackdropBlurEffect exception, ", e);
            }
        }
    }

    public static int getVibrancyStyle(Context context, TextView textView) {
        boolean nightMode = NightModeUtils.isNightMode(context);
        int currentTextColor = textView.getCurrentTextColor();
        // Eight uppercase hex digits, alpha first: 0x99000000 becomes "#99000000".
        String str = String.format("#%08X", Integer.valueOf(currentTextColor));
        // The text color becomes fully opaque with the same RGB; the old alpha survives only in
        // str.
        textView.setTextColor(Color.rgb((currentTextColor >> 16) & 255, (currentTextColor >> 8) & 255, currentTextColor & 255));
        AppLog.debug(TAG, "getVibrancyEffectColor hexColor=" + str);
        // Night mode: white at alpha CC or A6 gives 152; any other color gives 162 if the new call
        // is supported, else 151.
        if (nightMode) {
            if (!str.equals("#CCFFFFFF") && !str.equals("#A6FFFFFF")) {
                return isSupportNewVibrancy(context) ? 162 : 151;
            }
            return 152;
        }
        // Day mode: black at alpha 99 or 66 gives 102; any other color gives 112 or 101 by the
        // same support test.
        if (str.equals("#99000000") || str.equals("#66000000")) {
            return 102;
        }
        return isSupportNewVibrancy(context) ? 112 : 101;
    }

    public static boolean isSupportNewVibrancy(Context context) {
        try {
            // Probes by calling setVibrancyEffect on a new TextView; only a Boolean result counts
            // as support, and an exception counts as none.
            return AppLog.invokeMethod(new TextView(context), "setVibrancyEffect", 101, 0, 1) instanceof Boolean;
        } catch (Exception e) {
            AppLog.error(TAG, "isSupportNewV1 error:" + e.getMessage());
            return false;
        }
    }

    public static boolean isSupportVibrancyEffect(Context context) {
        try {
            // The secure setting must be 1 (default 0), blur supported and the ROM version at
            // least 16.
            return Settings.Secure.getInt(context.getContentResolver(), "launcher_widget_support_blur", 0) == 1 && DeviceCheck.isBlurSupported() && FtBuild.getRomVersion() >= 16.0f;
        } catch (Exception e) {
            DebugLog.logException("isSupportVibrancyEffect exception, ", e, TAG);
            return false;
        }
    }

    public static void applyVibrancyEffect(Context context, TextView textView) {
        try {
            // Returns early when icon color mode is on, support fails, or the launcher type is not
            // 2.
            if (ThemeIconColors.hasIconColorMode() || !isSupportVibrancyEffect(context) || SuggestionWidgetUtils.getLauncherType(AppContextHolder.appContext) != 2) {
                return;
            }
            if (textView instanceof TextView) {
                AppLog.debug(TAG, "isLargeFontView sp size=" + textView.getScaledTextSize());
                // Text with a scaled size under 14 gets no effect and reaches the log below.
                if (textView.getScaledTextSize() >= 14.0f) {
                    // This call also resets the text color to opaque before the effect is set.
                    int vibrancyStyle = getVibrancyStyle(context, textView);
                    AppLog.invokeMethod(textView, "setVibrancyEffect", Integer.valueOf(vibrancyStyle), 0, 1);
                    AppLog.invokeMethod(textView, "setMaterialDrawOnHwUnderlay", Boolean.TRUE);
                    AppLog.debug(TAG, "setVibrancyEffect vibrancyStyle=" + vibrancyStyle);
                    return;
                }
            }
            AppLog.debug(TAG, "is not largeFontView");
        } catch (Exception e) {
            // Any exception, including one from the checks above, is logged and swallowed.
            AppLog.error(TAG, "vibrancy effect error:" + e.getMessage());
        }
    }
}
