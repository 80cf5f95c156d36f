/*
 * App widget provider whose lifecycle callbacks only log and defer to AppWidgetProvider. Its one
 * action lives in onReceive. A WIDGET_UPDATE broadcast whose int extra "action" equals 2 makes
 * openLvSwitch call the turnOnMainSwitch method of a content provider and check the state it
 * reports. Every other action value is only logged.
 */
package com.vivo.appsuggestion.component;

import common.AppLog;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class AppSuggestionCompWidget extends AppWidgetProvider {
    private static final String TAG = "Lv_AppSuggestionCompWidget";

    /**
     * The returned Bundle's "switchState" string must be JSON with "key" and "value". Only key
     * "ai_switch" with value "1" reaches the success log, for example
     * {"key":"ai_switch","value":"1"}. A null Bundle, an empty state, or another key or value
     * returns quietly. A missing key or bad JSON throws JSONException, which is caught and logged
     * as an error. The caller gets no result either way.
     */
    private void openLvSwitch(Context context) {
        try {
            AppLog.d(TAG, "openLvSwitch");
            ContentResolver contentResolver = context.getContentResolver();
            // The call passes no argument string and no extras. It can throw, for example
            // IllegalArgumentException when the authority is unknown, and the catch below turns
            // that into an error log.
            BaseBundle result = contentResolver.call("com.vivo.assistant.switchstateprovider", "turnOnMainSwitch", (String) null, (Bundle) null);
            if (result == null) {
                AppLog.warn(TAG, "openLvSwitch result is null");
                return;
            }
            String switchState = result.getString("switchState");
            AppLog.d(TAG, "openLvSwitch switchState:" + switchState);
            if (TextUtils.isEmpty(switchState)) {
                return;
            }
            JSONObject json = new JSONObject(switchState);
            String key = json.getString("key");
            String value = json.getString("value");
            if (!TextUtils.equals(key, "ai_switch")) {
                return;
            }
            if (!TextUtils.equals(value, "1")) {
                return;
            }
        } catch (Exception e) {
            AppLog.error("Lv_AppSuggestionCompWidget", "openLvSwitch e:" + e.getMessage());
            return;
        }
        AppLog.d(TAG, "openLvSwitch success!");
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        AppLog.d(TAG, "lv onDeleted");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AppLog.d(TAG, "lv onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AppLog.d(TAG, "lv onEnabled first Add");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive still sends the standard widget broadcasts to onUpdate, onDeleted and
        // the other callbacks before the custom action is checked.
        super.onReceive(context, intent);
        String action = intent.getAction();
        AppLog.d(TAG, "lv onReceive action:" + action);
        if (TextUtils.equals(action, "com.vivo.appsuggestion.action.WIDGET_UPDATE")) {
            // -1 is the default returned when the extra is missing, so it marks an absent action.
            int intExtra = intent.getIntExtra("action", -1);
            if (intExtra == -1) {
                AppLog.warn(TAG, "onReceive action is null!");
                return;
            }
            AppLog.d(TAG, "onReceive action:" + intExtra + ",data:" + intent.getBundleExtra("data"));
            // The "data" bundle is only logged; 2 is the only action value acted on.
            if (intExtra == 2) {
                openLvSwitch(context);
            }
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        AppLog.d(TAG, "lv onRestored");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        AppLog.d(TAG, "lv onUpdate");
    }
}
