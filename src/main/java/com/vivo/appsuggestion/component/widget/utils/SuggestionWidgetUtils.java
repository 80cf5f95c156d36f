/*
 * Static helpers shared by the suggestion widget views. They cache each widget's AppWidgetHostView
 * by id, fetch request data from the host view through reflection, trigger the host's transform
 * animations, and save each widget's on-screen Rect as JSON in preferences. The host view map, the
 * cached context and component, and the last animation views and bundle are process-wide static
 * state shared by every caller. getWidgetHostView returns a view only after getAppWidgetHostView
 * (or putAppWidgetHostView) has registered one for the same id. Reflection and lookup failures are
 * caught and logged rather than thrown.
 */
package com.vivo.appsuggestion.component.widget.utils;

import common.AppContextHolder;

import debug.DebugLog;

import common.AppLog;

import prefs.PreferenceUtils;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserManager;
import android.text.TextUtils;
import android.view.View;

import com.vivo.appsuggestion.common.GsonTool;
import com.vivo.appsuggestion.component.AppSuggestionCompWidget;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import androidx.annotation.Keep;

public class SuggestionWidgetUtils {
    /**
     * Filled lazily by getAppContext from AppContextHolder.
     */
    public static Context appContext = null;
    /**
     * These three fields hold the views and bundle of the last transform animation whose bundle
     * carried "clossapp" as false. clearAnimViews resets them together.
     */
    public static View animBadgeView = null;
    public static Bundle animBundle = null;
    public static View animOriginView = null;
    /**
     * Built on the first request made in the package checked by getSuggestRequestData, then
     * reused.
     */
    public static ComponentName suggestComponent = null;
    public static UserManager userManager = null;
    /**
     * Keyed by the widget id as a decimal string, so widget 7 is stored under "7". The concurrent
     * map allows registration and lookup from several threads without outside locking.
     */
    public static final ConcurrentHashMap<String, AppWidgetHostView> widgetViews = new ConcurrentHashMap<>();

    /**
     * Resets all three animation fields at once; the trigger methods always set them as a group
     * with their bundle.
     */
    public static void clearAnimViews() {
        animOriginView = null;
        animBadgeView = null;
        animBundle = null;
    }

    // The hiboard host view exposes the request data through a getSuggestRequestData(ComponentName) method.
    @Keep
    private static String getHiboardSuggestionRequestData(AppWidgetHostView appWidgetHostView, ComponentName componentName) {
        String requestData = "";
        try {
            // getMethod finds only public methods whose single parameter type is exactly the
            // runtime class of componentName. A missing method throws NoSuchMethodException, which
            // the catch logs, leaving the empty result.
            Method method = appWidgetHostView.getClass().getMethod("getSuggestRequestData", componentName.getClass());
            method.setAccessible(true);
            // The cast expects a String; any other return type raises ClassCastException, which is
            // also caught.
            requestData = (String) method.invoke(appWidgetHostView, componentName);
        } catch (Exception e) {
            AppLog.errorWithThrowable("SuggestionWidgetUtils", "getSuggestRequestData error:", e);
        }
        // This warning covers both a null return and a failed call, since either leaves
        // requestData empty.
        if (TextUtils.isEmpty(requestData)) {
            AppLog.warn("SuggestionWidgetUtils", "getSuggestRequestData error! screenData is null!");
        }
        return requestData;
    }

    public static int getLauncherType(Context context) {
        // Returns 2 only when the running package equals the name given here, and 1 for any other
        // package; isLauncherWidgetType tests for the 2.
        return TextUtils.equals(context.getPackageName(), "com.bbk.launcher2") ? 2 : 1;
    }

    /**
     * Chooses the fetch path by this app's package name. In the package checked here, it passes
     * the host a ComponentName for AppSuggestionCompWidget; anywhere else, it uses the no-argument
     * variant.
     */
    @Keep
    public static String getSuggestRequestData(AppWidgetHostView appWidgetHostView) {
        String requestData;
        int isHiboard = 0;
        if (AppContextHolder.appContext.getPackageName().equals("com.vivo.hiboard")) {
            isHiboard = 1;
        }
        if (isHiboard != 0) {
            if (suggestComponent == null) {
                suggestComponent = new ComponentName("com.vivo.appsuggestion", AppSuggestionCompWidget.class.getName());
            }
            requestData = getHiboardSuggestionRequestData(appWidgetHostView, suggestComponent);
        } else {
            requestData = getLauncherSuggestRequestData(appWidgetHostView);
        }
        return requestData;
    }

    /**
     * Returns null when no host view has been registered under this id.
     */
    public static AppWidgetHostView getWidgetHostView(int widgetId) {
        return widgetViews.get(String.valueOf(widgetId));
    }

    @Keep
    public static String getLauncherSuggestRequestData(AppWidgetHostView appWidgetHostView) {
        String requestData = "";
        try {
            // The method name is handed to AppLog.callMethod with no arguments, and the result is
            // cast to String; any exception leaves the empty default.
            requestData = (String) AppLog.callMethod(appWidgetHostView, "getSuggestRequestData");
        } catch (Exception e) {
            AppLog.error("SuggestionWidgetUtils", "getSuggestRequestData error:" + e.getMessage());
        }
        if (TextUtils.isEmpty(requestData)) {
            AppLog.warn("SuggestionWidgetUtils", "getSuggestRequestData error! screenData is null!");
        }
        return requestData;
    }

    public static boolean isLauncherWidgetType(int launcherType) {
        return launcherType == 2;
    }

    /**
     * ConcurrentHashMap rejects null values, so this guard keeps a failed lookup from throwing and
     * from replacing a host view cached earlier under the same id.
     */
    public static void putAppWidgetHostView(int widgetId, AppWidgetHostView appWidgetHostView) {
        if (widgetId == -1 || appWidgetHostView == null) {
            AppLog.debug("SuggestionWidgetUtils", "invalid id " + widgetId);
            return;
        }
        widgetViews.put(String.valueOf(widgetId), appWidgetHostView);
    }

    /**
     * The key is "widgetRect" plus the id, so widget 5 uses "widgetRect5". A null rect is stored
     * as an empty string, which getWidgetRect reads back as null.
     */
    public static void saveWidgetRect(int widgetId, Rect rect) {
        AppLog.debug("SuggestionWidgetUtils", "setWidgetRect widgetRect:" + rect);
        if (rect == null) {
            PreferenceUtils.putValue(getAppContext(), "widgetRect" + widgetId, "");
            return;
        }
        PreferenceUtils.putValue(getAppContext(), "widgetRect" + widgetId, GsonTool.toJson(rect));
    }

    public static void triggerBadgeTransformAnim(AppWidgetHostView appWidgetHostView, View originView, View badgeView, Bundle bundle) {
        try {
            AppLog.callMethodWithArgs(appWidgetHostView, "triggerTransformAnimWithBadge", new Class[]{View.class, View.class, Bundle.class}, originView, badgeView, bundle);
            // The views are kept only when the bundle explicitly holds "clossapp" as false; a
            // missing key or true leaves the fields unchanged. If the reflective call throws, this
            // step is skipped.
            if (bundle.containsKey("clossapp") && !bundle.getBoolean("clossapp")) {
                animOriginView = originView;
                animBadgeView = badgeView;
                animBundle = bundle;
            }
        } catch (Exception e) {
            AppLog.error("SuggestionWidgetUtils", "triggerTransformAnimWithBadge error:" + e.getMessage());
        }
        AppLog.debug("SuggestionWidgetUtils", "triggerTransformAnimWithBadge originView:" + originView + ",badgeView:" + badgeView);
    }

    public static void triggerOriginTransformAnim(AppWidgetHostView appWidgetHostView, View originView, Bundle bundle) {
        try {
            AppLog.callMethodWithArgs(appWidgetHostView, "triggerTransformAnim", new Class[]{View.class, Bundle.class}, originView, bundle);
            if (bundle.containsKey("clossapp") && !bundle.getBoolean("clossapp")) {
                animOriginView = originView;
                // This variant has no badge, so any badge left by an earlier badge animation is
                // dropped.
                animBadgeView = null;
                animBundle = bundle;
            }
        } catch (Exception e) {
            AppLog.error("SuggestionWidgetUtils", "triggerTransformAnim error:" + e.getMessage());
        }
        AppLog.debug("SuggestionWidgetUtils", "triggerTransformAnim originView:" + originView + ",bundle:" + bundle);
    }

    public static Rect getWidgetRect(int widgetId) {
        // A missing key (default null) and the empty string saved for a null rect both end up as a
        // null Rect.
        String rectJson = (String) PreferenceUtils.getValue(getAppContext(), "widgetRect" + widgetId, null);
        Rect rect = !TextUtils.isEmpty(rectJson) ? GsonTool.fromJsonClass(rectJson, Rect.class) : null;
        AppLog.debug("SuggestionWidgetUtils", "getWidgetRect:" + rect);
        return rect;
    }

    public static boolean isWidgetLocationUpdate(Rect savedRect, Rect currentRect) {
        // A missing rect on either side counts as moved, so a widget with nothing saved always
        // reports an update. Otherwise any differing edge counts: (0,0,100,100) against
        // (0,10,100,110) is an update.
        boolean updated = savedRect == null || currentRect == null || savedRect.left != currentRect.left || savedRect.top != currentRect.top || savedRect.right != currentRect.right || savedRect.bottom != currentRect.bottom;
        DebugLog.logFlag("isWidgetLocationUpdate:", updated, "SuggestionWidgetUtils");
        return updated;
    }

    /**
     * Later calls try again while the holder is still null.
     */
    public static Context getAppContext() {
        // Caches AppContextHolder.appContext on the first call. If that is still null, later calls
        // try again.
        if (appContext == null) {
            appContext = AppContextHolder.appContext;
        }
        return appContext;
    }

    /**
     * Walks up from view's parent until it finds an AppWidgetHostView, a null parent, or a parent
     * that is not a View. The starting view itself is never tested. Any host found is cached under
     * widgetId. A null result is not stored, so an earlier cached host survives.
     */
    @Keep
    public static AppWidgetHostView getAppWidgetHostView(int widgetId, View view) {
        AppWidgetHostView appWidgetHostView = null;
        if (view != null) {
            do {
                if (view.getParent() == null) {
                    break;
                }
                if (view.getParent() instanceof View) {
                    view = (View) view.getParent();
                    if (view instanceof AppWidgetHostView) {
                        appWidgetHostView = (AppWidgetHostView) view;
                        break;
                    }
                } else {
                    AppLog.debug("SuggestionWidgetUtils", "getAppWidgetHostView View:" + view);
                    break;
                }
            } while (view != null);
        }
        putAppWidgetHostView(widgetId, appWidgetHostView);
        AppLog.debug("SuggestionWidgetUtils", "getAppWidgetHostView appWidgetHostView:" + appWidgetHostView);
        return appWidgetHostView;
    }

    /**
     * Builds the fully qualified name "com.vivo.appsuggestion:color/" plus colorName and resolves
     * it in this app's package resources. An unknown name or any exception yields 0, so a result
     * of 0 also means not found.
     */
    public static int getColorByResourceName(String colorName) {
        try {
            Resources resourcesForApplication = getAppContext().getPackageManager().getResourcesForApplication("com.vivo.appsuggestion");
            int identifier = resourcesForApplication.getIdentifier("com.vivo.appsuggestion:color/".concat(colorName), null, null);
            if (identifier != 0) {
                return resourcesForApplication.getColor(identifier, null);
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable("SuggestionWidgetUtils", "getStringResourcesFromApk", e);
        }
        return 0;
    }
}
