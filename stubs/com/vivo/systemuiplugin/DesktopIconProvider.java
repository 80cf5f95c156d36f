/*
 * Stand-in for SystemUI's desktop-icon provider (content://com.android.systemui.desktopiconprovider/
 * desktopIcon): the per-app desktop badge switches, one row per uid and package (columns uid, pkg,
 * isOn as "true"/"false"). Each write notifies observers of the table. It is registered the way
 * SystemUI would be (in tests and examples through Robolectric), not in this app's manifest.
 */
package com.vivo.systemuiplugin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class DesktopIconProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.systemui.desktopiconprovider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/desktopIcon");

    /** Rows keyed by "uid|pkg". */
    private final Map<String, Object[]> rows = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"uid", "pkg", "isOn"});
        for (Object[] row : rows.values()) {
            cursor.addRow(row);
        }
        return cursor;
    }

    /** Sets one app's switch (values uid, pkg, isOn). */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uid = values.getAsInteger("uid");
        String pkg = values.getAsString("pkg");
        synchronized (this) {
            rows.put(uid + "|" + pkg, new Object[]{uid, pkg, String.valueOf(values.getAsBoolean("isOn"))});
        }
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return CONTENT_URI;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        insert(uri, values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
