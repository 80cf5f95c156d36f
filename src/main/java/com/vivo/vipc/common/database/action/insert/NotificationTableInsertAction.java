/*
 * Copies the values built through beginBuildEntity and fills in the identifiers and timestamps the
 * builder left out. It then inserts the row and hands the uri to the callback, if there is one.
 */
package com.vivo.vipc.common.database.action.insert;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

/**
 * Inserts one notification row; the result is the new row's uri (null on failure).
 */
public final class NotificationTableInsertAction extends ActionProcessor {
    /**
     * Filled by the delegate from beginBuildEntity before the action runs. perform reads it but
     * works on a copy.
     */
    public final ContentValues mValues = new ContentValues();
    private final String mPkgName;
    private final String mModulePath;
    private final String mNotificationId;

    public NotificationTableInsertAction(Context context, Uri uri, int reason, DatabaseActionCallBack callBack, String pkgName, String modulePath, String notificationId) {
        super(context, uri, reason, callBack);
        mPkgName = pkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;
    }

    public NotificationEntityBuilderDelegate<NotificationTableInsertAction> beginBuildEntity() {
        return new NotificationEntityBuilderDelegate<>(this, mValues);
    }

    @Override
    protected Object perform(int actionId) {
        // The copy keeps perform from writing defaults into mValues, so running it again starts
        // from the builder's values alone.
        ContentValues values = new ContentValues(mValues);
        // One timestamp feeds both columns, so a new row's created_time equals its updated_time
        // unless the builder set either one.
        long now = System.currentTimeMillis();
        // Builder values win over constructor arguments. A null argument adds nothing, except the
        // module path, which becomes an empty string.
        putIfAbsent(values, "producer_pkg_name", mPkgName);
        putIfAbsent(values, "module_path", mModulePath == null ? "" : mModulePath);
        putIfAbsent(values, "notification_id", mNotificationId);
        if (!values.containsKey("created_time")) {
            values.put("created_time", now);
        }
        if (!values.containsKey("updated_time")) {
            values.put("updated_time", now);
        }
        // Stays null when insert throws, and the callback then gets null.
        Uri result = null;
        try {
            result = resolver().insert(mUri, values);
        } catch (Exception e) {
            logError("insert notification failed: ", e);
        }
        if (mCallBack != null) {
            mCallBack.onInsertNotificationDone(actionId, mReason, mPkgName, mModulePath, mNotificationId, result);
        }
        return result;
    }

    private static void putIfAbsent(ContentValues values, String column, String value) {
        if (value != null && !values.containsKey(column)) {
            values.put(column, value);
        }
    }
}
