/*
 * Builds one selection from the query fields and runs it through the content resolver. Each row of
 * the cursor becomes a NotificationTableEntity, and the list goes to the callback, if there is
 * one, and is returned.
 */
package com.vivo.vipc.common.database.action.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;

import java.util.ArrayList;

/**
 * Reads notification rows of a producer: by row uri, or by package, module path (prefix when
 * needToBeContinue), notification id and a [from, to] range of a time column (expired_time
 * unless one is named). The result is a list of NotificationTableEntity, never null.
 */
public final class NotificationTableQueryAction extends ActionProcessor {
    private final String mPkgName;
    private final String mModulePath;
    private final String mNotificationId;
    private final boolean mNeedToBeContinue;
    private final long mFrom;
    private final long mTo;
    private final String mColumnName;
    private final String mOrder;

    public NotificationTableQueryAction(Context context, Uri uri, int reason, DatabaseActionCallBack callBack, String pkgName, String modulePath, String notificationId, boolean needToBeContinue, long from, long to, String columnName, String order) {
        super(context, uri, reason, callBack);
        mPkgName = pkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;
        mNeedToBeContinue = needToBeContinue;
        mFrom = from;
        mTo = to;
        mColumnName = columnName;
        mOrder = order;
    }

    @Override
    protected Object perform(int actionId) {
        ArrayList<NotificationTableEntity> entities = new ArrayList<>();
        // expired_time is the range column when none is named, but it never becomes the sort
        // column.
        String column = TextUtils.isEmpty(mColumnName) ? "expired_time" : mColumnName;
        Where where = new Where().eq("producer_pkg_name", mPkgName)
                .path("module_path", mModulePath, mNeedToBeContinue)
                .eq("notification_id", mNotificationId)
                .range(column, mFrom, mTo);
        // Sorting needs both a column and an order. (updated_time, ASC) gives "updated_time ASC",
        // while an empty column with DESC gives null, which leaves the order to the provider's
        // default.
        String sortOrder = TextUtils.isEmpty(mColumnName) || TextUtils.isEmpty(mOrder) ? null : mColumnName + " " + mOrder;
        boolean row = isRowUri();
        // try-with-resources closes the cursor, and a null cursor yields an empty list.
        try (Cursor cursor = resolver().query(mUri, null, row ? null : where.selection(), row ? null : where.args(), sortOrder)) {
            while (cursor != null && cursor.moveToNext()) {
                entities.add(new NotificationTableEntity(mContext, cursor));
            }
        } catch (Exception e) {
            logError("query notification failed: ", e);
        }
        if (mCallBack != null) {
            mCallBack.onGetNotificationsDone(actionId, mReason, mPkgName, mModulePath, mNotificationId, entities);
        }
        return entities;
    }
}
