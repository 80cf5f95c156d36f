/*
 * Writes one produced live-data item into the producer's notification table. run first queries the
 * table for a row whose module_path is the item's schema and cmd joined by a dash. It then deletes
 * that row when the item's status is DELETE, updates it when it exists, or inserts a new row
 * otherwise. Each write that changes data is reported back to the owning LiveDataManager through
 * recordProduceResult. LiveDataManager.refreshLiveData builds the task and queues it on the DB
 * executor.
 */
package app.livedata;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.producer.api.ProducerManager;
import common.AppContextHolder;

//
//  the entity for refresh data into database
//

public final class DbRefreshTask implements Runnable {


    /**
     * Encryption setting read from the producer; only the insert path passes it on.
     */
    public final int encryptEnable;
    public final LiveDataManager owner;
    /**
     * The stamped item: schema, cmd and packageName must already be set, since they drive the
     * lookup and the provider URI.
     */
    public final NuwaLiveDataItem liveData;
    public final Context context;


    public DbRefreshTask(final int encryptEnable, long start, Context context, LiveDataManager owner, final NuwaLiveDataItem liveData) {
        this.owner = owner;
        this.liveData = liveData;
        this.context = context;
        this.encryptEnable = encryptEnable;
    }


    @Override
    public final void run() {
        final String schema = this.liveData.schema;
        final int cmd = this.liveData.cmd;
        final String packName = this.liveData.packageName;
        Cursor cursor = null;
        ContentProviderClient client = null;
        Long id = null;

        // The lookup key is schema, a dash, then cmd, e.g. schema "weather" with cmd 3 queries
        // module_path = "weather-3".
        String selection = "module_path=?";
        String[] selectionArgs = new String[]{schema + "-" + cmd};
        Uri dbUri = NotificationTable.buildTabUri(packName);
        try {
            // acquireUnstableContentProviderClient returns null when no provider serves the URI;
            // the resulting NullPointerException is caught below and leaves id null.
            client = context.getContentResolver().acquireUnstableContentProviderClient(dbUri);
            cursor = client.query(
                    dbUri,
                    null,
                    selection,
                    selectionArgs,
                    null
            );
            // Only the first matching row is used; with no row, id stays null and the task takes
            // the insert path, or for DELETE logs and stops.
            if (cursor != null && cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            } else {
                AppContextHolder.warn("LiveDataMananger", "createRfreshLiveDataDBRunnable: can not find   " + "id = "
                        + id);
            }
        } catch (Exception e) {
            // A query failure is only logged: id stays null, so a non-DELETE item is then inserted
            // as if no row existed.
            AppContextHolder.errorThrowable("LiveDataMananger", "createRfreshLiveDataDBRunnable: exception="
                    + e.getMessage(), e);
        } catch (UnsatisfiedLinkError e) {
            AppContextHolder.error("LiveDataMananger", "createRfreshLiveDataDBRunnable: error=" + e);
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    // nothing
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // nothing
                }
            }

        }
        ProducerManager producerManager = ProducerManager.getInstance(context);
        // Without a ProducerManager none of the writes can run, so the task ends after the lookup.
        if (null == producerManager) {
            return;
        }
        if (this.liveData.getStatus() == LiveData.Status.DELETE) {
            AppContextHolder.debug("LiveDataMananger", "delete schema : " + schema + ", livedata = " + liveData.toString());
            if (id != null) {
                // deleteLiveData builds its URI from recordId, so the found row id must be stored
                // on the item first.
                this.liveData.recordId = id;
                boolean isDeleted = LiveDataUtil.deleteLiveData(context, liveData, true);
                if (isDeleted) { // 有数据发生更新
                    owner.recordProduceResult(false, "delete", liveData);
                }
            } else {
                AppContextHolder.warn("LiveDataMananger", "delete schema fail, no exist : " + schema + ", livedata = " + liveData.toString());
            }
            return;
        }
        if (id != null) {
            AppContextHolder.debug("LiveDataMananger", "update schema : " + schema + ", livedata = " + liveData.toString());


            long _id = id;
            String such = this.liveData.schema;
            String content = null;
            if (this.liveData.data != null) {
                try {
                    content = this.liveData.getDataAsString();
                } catch (Exception e) {
                    // NA
                }
            }
            byte[] blobData = null;
            if (this.liveData.data != null) {
                try {
                    blobData = this.liveData.getDataAsBlob();
                } catch (Exception e) {
                    // NA
                }
            }
            String nuwaLayout = liveData.nuwaLayoutPath;
            // Packs errorCode into the high 32 bits and version into the low 32; masking the
            // version stops sign extension from overwriting the error half. Example: errorCode 1
            // and version 5 give 0x0000000100000005, i.e. 4294967301.
            final long errReseverd = (((long)this.liveData.errorCode << 32) & 0xFFFFFFFF00000000L) | ((long)this.liveData.version & 0x00000000FFFFFFFFL);
            int row = producerManager.updateLiveDataNotificationSync(_id,
                    such,
                    new NotificationUpdateBuilder(
                            content,
                            nuwaLayout,
                            liveData,
                            errReseverd,
                            blobData
                    ));
            // Only a positive row count is recorded as a produced result; zero rows updated stays
            // silent.
            if (row > 0) {
                owner.recordProduceResult(false, "update", liveData);
            }
        } else {
            // New rows use type 1 and expiredTime -2, so insertLiveData passes no fetch id, which
            // it sets only for type 2.
            boolean isInsert = LiveDataUtil.insertLiveData(producerManager,
                        this.liveData,
                        1,
                        -2L,
                        this.encryptEnable
                        );

            if (isInsert) { // 有数据发生更新
                owner.recordProduceResult(false, "insert", liveData);
            }

            AppContextHolder.debug("LiveDataMananger", "insert schema : " + schema + ", livedata = " + liveData.toString());
        }
        long end = SystemClock.elapsedRealtime();
    }

}
