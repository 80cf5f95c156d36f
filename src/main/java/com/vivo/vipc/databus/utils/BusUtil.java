package com.vivo.vipc.databus.utils;

import logging.LogUtil;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.vipc.databus.BusConfig;

import java.io.File;
import java.util.UUID;

/**
 * Argument checks and URI / key helpers of the data bus.
 */
public final class BusUtil {
    private static final String TAG = "BusUtil";

    private BusUtil() {
    }

    public static void checkString(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /** Throws when called on the main (UI) thread. */
    public static void checkThread(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /** content://authority/schema/path, e.g. the server URI ".../schema/data_bus_server". */
    public static Uri.Builder build(String authority, String schema, String path) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath(schema).appendPath(path);
    }

    /** A fresh key for one request or response of the schema. */
    public static String getRandomStr(String schema) {
        return schema + "_" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The URI whose provider holds a storage of the authority, e.g. content://a.b.vipc/memory. The
     * provider of the current user is meant, so no user id is put in front of the authority.
     */
    public static Uri getUriWithUserID(String authority, String path) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath(path).build();
    }

    /** Package name of this process's application, null before BusConfig.init. */
    public static String pkgName() {
        Context context = BusConfig.getApplicationContext();
        return context == null ? null : context.getPackageName();
    }

    /** Makes sure the database directory exists and is writable before a database is opened there. */
    public static void checkIoError(Context context) {
        File dir = context.getDatabasePath("vipc").getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            LogUtil.error(TAG, "checkIoError can't create " + dir);
        } else if (dir != null && !dir.canWrite()) {
            LogUtil.error(TAG, "checkIoError can't write " + dir);
        }
    }
}
