/*
 * Reads and writes the private "app_suggestion_prefs" file. The typed getter or setter is chosen
 * from the runtime class of the default or the value. getValue and putValue are plain aliases.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's shared preferences: the type read or written follows the class of
 * the default or the value (String, Boolean, Integer, Long, Float); a null default reads a String.
 */
public final class PreferenceUtils {
    static final String FILE_NAME = "app_suggestion_prefs";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = prefs(context);
        // A key stored with another type makes the typed getter throw ClassCastException, so the
        // default's type must match what was written.
        if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        // Other types go through toString and come back as a String. put(key, 1.5d) stores "1.5",
        // and get(key, 0d) then returns the String "1.5", not a Double.
        return sp.getString(key, def == null ? null : def.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Writing a null String removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        editor.apply();
    }

    public static Object getValue(Context context, String key, Object def) {
        return get(context, key, def);
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }
}
