package com.vivo.vipc.producer.api;

import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.internal.manager.NotificationActionFillers;
import com.vivo.vipc.livedata.LiveDataProducer;

import java.util.ArrayList;

/**
 * Producer side: the live-data producers of this package and the live-data rows they write to
 * its own provider. A live-data row has module path "schema-cmd" (fetch answers add
 * "-fetchId") and notification id = schema; its uri carries arg_livedata_action, which routes
 * the change notification to the consumers' live-data dispatcher.
 */
public final class ProducerManager {
    public static volatile ProducerManager sInstance;

    private final Context mContext;
    private final String mPkgName;
    private final ArrayList<LiveDataProducer> mProducers = new ArrayList<>();

    private ProducerManager(Context context) {
        mContext = context;
        mPkgName = BuildInfo.getPackageName(context);
    }

    /**
     * Null without a context before the first call.
     */
    public static ProducerManager getInstance(Context context) {
        if (sInstance == null && context != null) {
            synchronized (ProducerManager.class) {
                if (sInstance == null) {
                    Context app = context.getApplicationContext();
                    sInstance = new ProducerManager(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    public void registerLiveDataProducer(LiveDataProducer producer) {
        synchronized (mProducers) {
            if (!mProducers.contains(producer)) {
                mProducers.add(producer);
            }
        }
    }

    public LiveDataProducer[] getLiveDataProducers() {
        synchronized (mProducers) {
            return mProducers.toArray(new LiveDataProducer[0]);
        }
    }

    /**
     * Inserts a live-data row (a fetch answer when fetchId is given); returns its uri or null.
     */
    public Uri insertLiveDataNotificationSync(Long fetchId, String schema, NotificationActionFillers.InsertFiller filler, int encrypt) {
        Uri.Builder uri = NotificationTable.buildTabUri(mPkgName).buildUpon().appendQueryParameter("arg_livedata_action", "insert");
        if (fetchId != null) {
            uri.appendQueryParameter("fetchId", String.valueOf(fetchId));
        }
        NotificationTableInsertAction action = filler.fill(new NotificationTableInsertAction(mContext, uri.build(), 2101, null, mPkgName, null, schema));
        String modulePath = schema + "-" + action.mValues.getAsInteger("priority");
        action.mValues.put("module_path", fetchId != null ? modulePath + "-" + fetchId : modulePath);
        action.mValues.put("reserved_int2", encrypt);
        return (Uri) action.executeOnCurrentThread();
    }

    /**
     * Updates the live-data row id; returns the count of updated rows.
     */
    public int updateLiveDataNotificationSync(long id, String schema, NotificationActionFillers.UpdateFiller filler) {
        Uri uri = NotificationTable.buildTabUri(mPkgName, id).buildUpon().appendQueryParameter("arg_livedata_action", "update").build();
        NotificationTableUpdateAction action = filler.fill(new NotificationTableUpdateAction(mContext, uri, 4101, null, mPkgName, null, schema));
        action.mValues.put("notification_id", schema);
        return (Integer) action.executeOnCurrentThread();
    }
}
