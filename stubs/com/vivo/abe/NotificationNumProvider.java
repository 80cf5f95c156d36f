/*
 * Stand-in for the launcher notification-count provider of the system's notification service
 * (authority com.vivo.abe.provider.launcher.notification.num): one row per app and user with the
 * number of its unread notifications (columns pkg, class, userId, isQuickApp, num). Whoever posts
 * or clears notifications inserts the new count; every change is announced with the broadcast
 * abe.action.CHANGE_APPLICATION_NOTIFICATION_NUM. It is registered the way the other app would be
 * (in tests and examples through Robolectric), not in this app's manifest.
 */
package com.vivo.abe;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class NotificationNumProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.abe.provider.launcher.notification.num";
    public static final String ACTION_NUM_CHANGED = "abe.action.CHANGE_APPLICATION_NOTIFICATION_NUM";
    private static final String[] COLUMNS = {"pkg", "class", "userId", "isQuickApp", "num"};

    /** Rows keyed by "pkg|userId", in insertion order. */
    private final Map<String, Object[]> rows = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows.values()) {
            cursor.addRow(row);
        }
        return cursor;
    }

    /** Sets the count of one app for one user; a count of 0 removes its row. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String pkg = values.getAsString("pkg");
        int userId = values.containsKey("userId") ? values.getAsInteger("userId") : 0;
        int num = values.containsKey("num") ? values.getAsInteger("num") : 0;
        int quickApp = values.containsKey("isQuickApp") ? values.getAsInteger("isQuickApp") : 0;
        String clazz = values.getAsString("class");
        String key = pkg + '|' + userId;
        synchronized (this) {
            if (num <= 0) {
                rows.remove(key);
            } else {
                rows.put(key, new Object[]{pkg, clazz, userId, quickApp, num});
            }
        }
        getContext().sendBroadcast(new Intent(ACTION_NUM_CHANGED));
        return Uri.withAppendedPath(uri, key);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        synchronized (this) {
            count = rows.size();
            rows.clear();
        }
        getContext().sendBroadcast(new Intent(ACTION_NUM_CHANGED));
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return insert(uri, values) == null ? 0 : 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
