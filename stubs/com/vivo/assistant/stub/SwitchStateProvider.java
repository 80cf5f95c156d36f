/*
 * Stand-in for the assistant app's (com.vivo.assistant) switch-state provider, authority
 * com.vivo.assistant.switchstateprovider, which the widget provider calls to turn on the
 * assistant's main switch. It keeps the switch where the assistant publishes it for the widget,
 * Settings.System status_bar_ai_enable (unset reads as on, as the widget reads it); it is
 * registered the way the other app would be (in tests and examples through Robolectric), not in
 * this app's manifest.
 */
package com.vivo.assistant.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchStateProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.assistant.switchstateprovider";
    public static final String METHOD_TURN_ON_MAIN_SWITCH = "turnOnMainSwitch";
    private static final String STATUS_BAR_AI_ENABLE = "status_bar_ai_enable";

    @Override
    public boolean onCreate() {
        return true;
    }

    public boolean isMainSwitchOn() {
        return Settings.System.getInt(getContext().getContentResolver(), STATUS_BAR_AI_ENABLE, 1) == 1;
    }

    /** turnOnMainSwitch turns the main switch on and answers its state; other methods are unknown. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_TURN_ON_MAIN_SWITCH.equals(method)) {
            return null;
        }
        Settings.System.putInt(getContext().getContentResolver(), STATUS_BAR_AI_ENABLE, 1);
        Bundle result = new Bundle();
        try {
            JSONObject state = new JSONObject();
            state.put("key", "ai_switch");
            state.put("value", isMainSwitchOn() ? "1" : "0");
            result.putString("switchState", state.toString());
        } catch (JSONException e) {
            return null;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
