/*
 * Chooses and applies a widget's background and records the resulting blur state in BlurSettings.
 * When icon colour mode is on it uses a theme-derived colour; otherwise it uses a blur background
 * or falls back to a colour. postWidgetBackgroundUpdate runs that choice on the main thread,
 * either at once or via the view's queue, and then again one second later. Static helpers walk a
 * root view's direct children and pass blur or icon-colour changes to children of the known view
 * types.
 */
package app.suggestion.widget;

import common.AppContextHolder;

import common.AppLog;
import util.DeviceCheck;
import util.NightModeUtils;
import app.icons.ThemeIconColors;
import app.vibrancy.BlurSettings;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.appsuggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.appsuggestion.component.widget.view.AppSuggestionRootView;
import com.vivo.appsuggestion.component.widget.view.AuthTipsView;
import com.vivo.appsuggestion.component.widget.view.ItemViewContainer;
import com.vivo.framework.themeicon.ThemeIconManager;

public final class WidgetControlManager {
    private static final String TAG = "WidgetControlManager";

    /**
     * Read once at construction, so a later change to the holder is not seen by this instance.
     */
    public final Context context = AppContextHolder.appContext;

    public static volatile WidgetControlManager instance;

    /**
     * Only direct children are visited; children that are neither of the two view types are
     * ignored.
     */
    public static void applyBlurSwitch(AppSuggestionRootView rootView, boolean enable, int color) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View childAt = rootView.getChildAt(i);

            if (childAt instanceof AuthTipsView) {
                ((AuthTipsView) childAt).onBlurSwitch(enable, color);
            } else if (childAt instanceof ItemViewContainer) {
                ((ItemViewContainer) childAt).onBlurSwitch(enable, color);
            }
        }
    }

    /**
     * A child gets the change only if it is both a FrameLayout and an AuthTipsView; other
     * FrameLayouts are only logged.
     */
    public static void applyIconColorChange(AppSuggestionRootView rootView, boolean enableColor, int mode) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View childAt = rootView.getChildAt(i);
            AppLog.d(TAG, "onIconColorChange child " + childAt.getClass().getSimpleName());
            if (childAt instanceof FrameLayout) {
                AppLog.d(TAG, "FrameLayout " + ((FrameLayout) childAt).getChildCount());
                if (childAt instanceof AuthTipsView) {
                    ((AuthTipsView) childAt).onIconColorChange(enableColor, mode);
                }
            }
        }
    }

    /**
     * Same walk as applyIconColorChange, without the per-child class log.
     */
    public static void applyIconColorChangeToFrames(AppSuggestionRootView rootView, boolean isLauncher3, int iconColorMode) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View childAt = rootView.getChildAt(i);
            if (childAt instanceof FrameLayout) {
                AppLog.d(TAG, "FrameLayout " + ((FrameLayout) childAt).getChildCount());
                if (childAt instanceof AuthTipsView) {
                    ((AuthTipsView) childAt).onIconColorChange(isLauncher3, iconColorMode);
                }
            }
        }
    }

    /**
     * The base colour comes from named colour resources chosen by new-style support and night
     * mode; for example, a night-mode device without the new style uses the
     * suggestion_launcher_widget_tran_bg_color_night resource.
     */
    public final void updateWidgetBackground(View target, int launchType, AppWidgetHostView host) {
        boolean isNight = NightModeUtils.isNightMode(context);
        boolean needBlur = BlurSettings.isBlurEnabled();
        int colorMode = ThemeIconManager.getInstance().getIconColorMode();
        AppLog.d(TAG, "updateWidgetBg isDark:" + isNight + " mode:" + colorMode);

        // 不支持新样式
        int backgroundColor;
        if (!DeviceCheck.supportsNewStyle()) {
            backgroundColor = isNight ? SuggestionWidgetUtils.getColorByResourceName("suggestion_launcher_widget_tran_bg_color_night")
                    : SuggestionWidgetUtils.getColorByResourceName("suggestion_launcher_widget_tran_bg_color");
        } else {
            // 支持新样式
            backgroundColor = isNight ? SuggestionWidgetUtils.getColorByResourceName("new_suggestion_launcher_widget_tran_bg_color_night")
                    : SuggestionWidgetUtils.getColorByResourceName("new_suggestion_launcher_widget_tran_bg_color");
        }
        // A positive icon colour mode overrides blur: blur state is set to 0 and a solid colour is
        // applied. For launcher types or launcher style the blended theme colour always replaces
        // the base colour; otherwise it does so only on devices without the new style.
        if (colorMode > 0) {
            if (SuggestionWidgetUtils.isLauncherWidgetType(launchType) || DeviceCheck.isLauncherStyle()) {
                // 取出主题颜色，替换 target 背景色。
                backgroundColor = ThemeIconColors.getBlendedIconColor();

                // 图标颜色变化背景随之变化
                if (SuggestionWidgetUtils.isLauncherWidgetType(launchType)) {
                    // resetBackground runs only for launcher widget types, not for devices that
                    // merely have launcher style.
                    BlurSettings.resetBackground(target);
                }
                BlurSettings.setBlurState(0);
                target.setBackgroundColor(backgroundColor);
            } else {
                // 取出主题颜色，替换 target 背景色。
                if (!DeviceCheck.supportsNewStyle()) {
                    backgroundColor = ThemeIconColors.getBlendedIconColor();
                }
                // 图标颜色变化背景随之变化
                if (SuggestionWidgetUtils.isLauncherWidgetType(launchType)) {
                    BlurSettings.resetBackground(target);
                }
                BlurSettings.setBlurState(0);
                target.setBackgroundColor(backgroundColor);
            }
        } else {
            if (SuggestionWidgetUtils.isLauncherWidgetType(launchType) || DeviceCheck.isLauncherStyle()) {
                if (needBlur) {
                    // 桌面模糊功能开启
                    target.setBackground(null);
                    target.setBackgroundColor(Color.TRANSPARENT);
                    // If applyBlurBackground reports failure, the background is reset and the base
                    // colour applied with blur state 0; on success the background stays
                    // transparent with blur state 1.
                    if (BlurSettings.applyBlurBackground(target, host)) {
                        BlurSettings.setBlurState(1);
                    } else {
                        BlurSettings.setBlurState(0);
                        BlurSettings.resetBackground(target);
                        target.setBackgroundColor(backgroundColor);
                    }
                } else {
                    // 模糊功能关闭
                    BlurSettings.setBlurState(0);
                    BlurSettings.resetBackground(target);
                    target.setBackgroundColor(backgroundColor);
                }
            } else {
                // Outside launcher contexts the blur state only mirrors the setting, the base
                // colour is always applied, and no blur background is set up.
                if (BlurSettings.isBlurEnabled()) {
                    BlurSettings.setBlurState(1);
                } else {
                    BlurSettings.setBlurState(0);
                }
                target.setBackgroundColor(backgroundColor);
            }
        }
    }

    public final void postWidgetBackgroundUpdate(final View target, final int launchType, final AppWidgetHostView host) {
        // A null target is ignored, and nothing is scheduled for it.
        if (target == null) {
            return;
        }
        // On the main thread the update runs at once; from other threads it is posted to the
        // view's queue.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            updateWidgetBackground(target, launchType, host);
        } else {
            target.post(new Runnable() {
                @Override
                public void run() {
                    updateWidgetBackground(target, launchType, host);
                }
            });
        }

        // A second update is always scheduled one second later, so each call applies the
        // background twice.
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateWidgetBackground(target, launchType, host);
            }
        }, 1000);
    }

}
