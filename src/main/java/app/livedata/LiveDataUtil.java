/*
 * Database helpers used by DbRefreshTask: deleteLiveData removes one notification row through the
 * table's content provider, and insertLiveData adds one through ProducerManager with a
 * NotificationInsertBuilder.
 */
package app.livedata;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.producer.api.ProducerManager;
import common.AppContextHolder;

 public final class LiveDataUtil {

    // 删除数据，返回是否成功
    public static boolean deleteLiveData(Context context, NuwaLiveDataItem data, final boolean isNotify) {
        AppContextHolder.debug("LiveDataUtil", "notify: " + isNotify + " , deleteLiveData : " + data);
        // The row is addressed by path: recordId 42 with notify on and cmd 3 becomes the table URI
        // plus /42?arg_livedata_action=true&cmd=3&schema=weather.
        Uri.Builder uriBuilder = NotificationTable.buildTabUri(data.packageName).buildUpon();
        uriBuilder = uriBuilder.appendPath("" + data.recordId);
        uriBuilder.appendQueryParameter("arg_livedata_action", "true");
        if (isNotify) {
            uriBuilder.appendQueryParameter("cmd", "" + data.cmd).appendQueryParameter("schema", "" + data.schema);

        }
        Uri uri = uriBuilder.build();
        ContentProviderClient client = null;
        try {
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            // The selection is empty because the path segment picks the row; true means at least
            // one row was deleted.
            int deleteRow = client.delete(uri, "", null);
            if (deleteRow > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Failures, including a null client from acquireUnstableContentProviderClient, are
            // logged and the method falls through to false.
            AppContextHolder.warnThrowable("LiveDataUtil", "deleteLiveData: exception="
                    + e.getMessage(), e);
        } catch (UnsatisfiedLinkError e) {
            AppContextHolder.warn("LiveDataUtil", "deleteLiveData: error=" + e);
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    // nothing
                }
            }
        }
        return false;
    }

    public static boolean insertLiveData(ProducerManager producerManager, NuwaLiveDataItem liveData,
                                  int type, long expiredTime, int encryptEnable) {
        String deepLink = liveData.nuwaLayoutPath;
        String schema = liveData.schema;
        String uiJsonString = null;
        if (liveData.data != null) {
            try {
                uiJsonString = liveData.getDataAsString();
            } catch (Exception e) {
                // NA
            }
        }
        byte[] blobData = null;
        if (liveData.data != null) {
            try {
                blobData = liveData.getDataAsBlob();
            } catch (Exception e) {
                // NA
            }
        }
        Long fetchId = null;
        // Only type 2 passes the item's fetchId as the fetch id; any other type passes null.
        switch (type) {
            case 2:
                fetchId = new Long(liveData.fetchId);
                break;
            default:
                break;
        }
        int encryptType = encryptEnable;
        // Same packing as DbRefreshTask's update: errorCode in the high 32 bits, version in the
        // low 32, e.g. errorCode 0 and version 7 give 7.
        long reservedLong = ((((long)liveData.errorCode) << 32) & 0xFFFFFFFF00000000L)
                            | (((long)liveData.version) & 0x00000000FFFFFFFFL);
        // Mutates the caller's item so its expiredTime matches the stored row.
        liveData.expiredTime = expiredTime;
        // encryptEnable goes in twice: as the builder's reserved int and as the call's encryption
        // argument.
        Uri uri = producerManager.insertLiveDataNotificationSync(
                fetchId,
                schema,
                new NotificationInsertBuilder(
                        uiJsonString,
                        deepLink,
                        liveData,
                        reservedLong,
                        encryptType,
                        blobData,
                        type,
                        expiredTime
                ), encryptType
        );
        // Success means the provider returned a row URI.
        return uri != null;
    }

}
