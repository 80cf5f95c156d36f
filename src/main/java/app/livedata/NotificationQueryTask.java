/*
 * Turns a change notice for one notification row into a live-data dispatch. run maps the action to
 * a status, reads the row through an unstable provider client, and copies its columns into a
 * NuwaLiveDataItem. Rows that look like fetch replies are kept only when this package asked for
 * them, and are deleted from the table before dispatch; other rows are dispatched as ordinary
 * changes. Unknown actions, unreadable rows and replies for other packages end the task with only
 * a log line.
 */
package app.livedata;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.livedata.LiveData;

import common.AppContextHolder;
import worker.HandlerHolder;

/**
 * Reads one notification row by bizId and id and builds a NuwaLiveDataItem from it. The item is then
 * posted to manager.dispatchNotification on the handler thread.
 */
public final class NotificationQueryTask implements Runnable {
    public final String action;
    public final long id;
    public final Context context;
    public final String bizId;
    public final LiveDataManager manager;
    public final Uri uri;

    public NotificationQueryTask(LiveDataManager manager, String action, Context context, String bizId, long notificationTableId, Uri uri) {
        this.manager = manager;
        this.action = action;

        this.context = context;
        this.bizId = bizId;
        this.id = notificationTableId;
        this.uri = uri;
    }

    @Override
    public final void run() {
        final Context context = this.context;
        final String bizId = this.bizId;
        final long id = this.id;
        // 0 for an update, 1 for an insert
        final int actionCode;
        // Any action other than "update" or "insert" stops the task before the query.
        switch (action) {
            case "update":
                actionCode = 0;
                break;
            case "insert":
                actionCode = 1;
                break;
            default:
                AppContextHolder.warn("LiveDataMananger", " should not run here!!!!");
                return;
        }

        NotificationTableEntity entity = null;
        Uri queryUri = NotificationTable.buildTabUri(bizId, id);
        ContentProviderClient providerClient = null;
        Cursor cursor = null;
        try {
            providerClient = context.getContentResolver()
                    .acquireUnstableContentProviderClient(queryUri);
            // A null client makes this call throw NullPointerException, which the Exception clause
            // logs as a miss; only the cursor's first row is used.
            cursor = providerClient.query(queryUri, NotificationTable.FULL_PROJECTION.getColumnNames(), "", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                entity = new NotificationTableEntity(context, cursor);
            } else {
                AppContextHolder.debug("LiveDataUtil", "queryLiveData: can not find   id = " + id);
            }
        } catch (Exception e) {
            AppContextHolder.warnWithCause("LiveDataUtil", "queryLiveData: exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError linkError) {
            AppContextHolder.debug("LiveDataUtil", "queryLiveData: error=" + linkError);
        } finally {
            if (providerClient != null) {
                try {
                    providerClient.release();
                } catch (Exception ignored) {
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }

        NuwaLiveDataItem liveDataItem = null;
        if (entity != null) {
            // The item starts with code -2 and no message; errorCode and errorMessage are then
            // overwritten from the row.
            liveDataItem = new NuwaLiveDataItem(-2, null);
            // The JSON text wins unless it is empty and blob data exists, e.g. empty text plus a
            // blob gives the blob, and empty text with no blob gives the empty text.
            if (TextUtils.isEmpty(entity.mNuwaJsonContent) && entity.mBlobData != null) {
                liveDataItem.data = entity.mBlobData;
            } else {
                liveDataItem.data = entity.mNuwaJsonContent;
            }
            liveDataItem.recordId = entity.mId;
            liveDataItem.cmd = entity.mPriority;
            liveDataItem.schema = entity.mNotificationId;
            liveDataItem.nuwaLayoutPath = entity.mReservedText0;
            liveDataItem.updateTime = entity.mUpdatedTime;
            liveDataItem.packageName = entity.mProducerPkgName;
            liveDataItem.fetchFromPackage = entity.mReservedText1;
            liveDataItem.fetchId = entity.mReservedInt1;
            liveDataItem.expiredTime = entity.mExpiredTime;
            // low 32 bits hold the version, high 32 bits the error code
            final int[] nr = {
                    (int) ((entity.mReservedInt0 & 0xFFFFFFFFL)),
                    (int) (((entity.mReservedInt0
                            & 0xFFFFFFFF00000000L) >> 32)),
            };
            // For example, a stored value of 0x0000000500000003 gives version 3 and error code 5;
            // each cast keeps that half's 32 bits unchanged, sign bit included.
            liveDataItem.version = nr[0];
            liveDataItem.errorCode = nr[1];
            liveDataItem.errorMessage = entity.mReservedText2;
        }

        final NuwaLiveDataItem result = liveDataItem;
        if (result == null) {
            AppContextHolder.debug("LiveDataMananger", " can't query LiveData  ," + "notifuUrl =  " + uri);
            return;
        }

        // actionCode 1 (insert) marks the item NEW, and 0 (update) marks it UPDATED.
        result.setStatus(actionCode != 0 ? LiveData.Status.NEW : LiveData.Status.UPDATED);
        // A row with an expiry above 1000 and a positive fetchId counts as a fetch reply;
        // LiveDataProduceTask passes such values when it inserts a produced item.
        final boolean myFetchData = result.expiredTime > 1000 && result.fetchId > 0;

        if (myFetchData) {
            String pkg = manager.getPackageName(context);
            // Replies requested by another package stay in the table and are not dispatched.
            if (!pkg.equals(result.fetchFromPackage)) {
                AppContextHolder.info("LiveDataMananger", " no my fetch data, skip!");
                return;
            }

            // Removes the consumed reply row; a failed delete is only logged and the item is still
            // dispatched.
            if (!LiveDataUtil.deleteLiveData(context, result, false)) {
                AppContextHolder.debug("LiveDataMananger", " delete fetch liveData fail!!!!");
            }
        }


        ((Handler) HandlerHolder.getInstance().handler).post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler thread; myFetchData tells the manager whether the item is a
                // fetch reply.
                manager.dispatchNotification(myFetchData, result);
            }

        });
    }
}
