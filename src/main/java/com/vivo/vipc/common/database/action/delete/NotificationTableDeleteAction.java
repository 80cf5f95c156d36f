/*
 * Runs one delete through the content resolver and hands the count to the callback, if there is
 * one, and returns it as the result.
 */
package com.vivo.vipc.common.database.action.delete;

import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

/**
 * Deletes the notification row of a row uri, or the rows of package, module path and
 * notification id; the result is the Integer count of deleted rows.
 */
public final class NotificationTableDeleteAction extends ActionProcessor {
    private final String mPkgName;
    private final String mModulePath;
    private final String mNotificationId;

    public NotificationTableDeleteAction(Context context, Uri uri, int reason, DatabaseActionCallBack callBack, String pkgName, String modulePath, String notificationId) {
        super(context, uri, reason, callBack);
        mPkgName = pkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;
    }

    @Override
    protected Object perform(int actionId) {
        Where where = new Where().eq("producer_pkg_name", mPkgName).eq("module_path", mModulePath).eq("notification_id", mNotificationId);
        // A row uri names its own row, so the package, module path and id selection is left out.
        boolean row = isRowUri();
        // Stays 0 when the delete throws, so the callback is still called, with 0.
        int count = 0;
        try {
            count = resolver().delete(mUri, row ? null : where.selection(), row ? null : where.args());
        } catch (Exception e) {
            logError("delete notification failed: ", e);
        }
        // The callback gets the constructor's identifiers back along with the count.
        if (mCallBack != null) {
            mCallBack.onDeleteNotificationDone(actionId, mReason, mPkgName, mModulePath, mNotificationId, count);
        }
        return count;
    }
}
