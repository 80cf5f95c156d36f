/*
 * Updates notification rows with the columns collected through beginBuildEntity. When the uri
 * names one row, only that row changes. Otherwise the rows are chosen by whichever of package,
 * module path and notification id are non-empty. If the caller set no updated_time, the current
 * time is stamped. Failures are logged and count as 0 rows updated.
 */
package com.vivo.vipc.common.database.action.update;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

/**
 * Updates the notification row of a row uri, or the rows of package, module path and
 * notification id; the result is the Integer count of updated rows.
 */
public final class NotificationTableUpdateAction extends ActionProcessor {
    /**
     * The builder delegate writes into this map, so every setter has to be called before the
     * action runs.
     */
    public final ContentValues mValues = new ContentValues();
    private final String mPkgName;
    private final String mModulePath;
    private final String mNotificationId;

    public NotificationTableUpdateAction(Context context, Uri uri, int reason, DatabaseActionCallBack callBack, String pkgName, String modulePath, String notificationId) {
        super(context, uri, reason, callBack);
        mPkgName = pkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;
    }

    public NotificationEntityBuilderDelegate<NotificationTableUpdateAction> beginBuildEntity() {
        return new NotificationEntityBuilderDelegate<>(this, mValues);
    }

    @Override
    protected Object perform(int actionId) {
        // Working on a copy keeps the default timestamp out of mValues. Running the action again
        // stamps a new time instead of reusing the old one.
        ContentValues values = new ContentValues(mValues);
        if (!values.containsKey("updated_time")) {
            values.put("updated_time", System.currentTimeMillis());
        }
        // Where.eq skips null or empty values. A null notification id therefore widens the update
        // to every notification of the package and module.
        Where where = new Where().eq("producer_pkg_name", mPkgName).eq("module_path", mModulePath).eq("notification_id", mNotificationId);
        boolean row = isRowUri();
        int count = 0;
        try {
            count = resolver().update(mUri, values, row ? null : where.selection(), row ? null : where.args());
        } catch (Exception e) {
            logError("update notification failed: ", e);
        }
        if (mCallBack != null) {
            mCallBack.onUpdateNotificationDone(actionId, mReason, mPkgName, mModulePath, mNotificationId, count);
        }
        return count;
    }
}
