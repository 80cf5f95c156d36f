/*
 * Produces one live-data item for a fetch request and stores it for the requester. run asks the
 * manager-wrapped producer for data and turns a null answer or an exception into a -3 error item.
 * It then stamps the item with the request's fetchId, cmd, requester package and the producer's
 * version, and inserts it through ProducerManager with an expiry 5 seconds ahead. The request is
 * closed with onEnd2 at the end.
 */
package app.livedata;

import android.content.Context;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.producer.api.ProducerManager;

import common.AppContextHolder;

public final class LiveDataProduceTask implements Runnable {
    public final Context context;
    public final LiveDataManager manager;
    public final LiveDataProducer producer;
    public final LiveDataFetchRequest request;

    public LiveDataProduceTask(LiveDataManager manager, LiveDataProducer producer, Context context, LiveDataFetchRequest request) {
        this.manager = manager;
        this.producer = producer;
        this.context = context;
        this.request = request;
    }

    public final void run() {
        LiveDataProducer prod = this.producer;
        final LiveDataFetchRequest fetchRequest = this.request;
        final Context context = this.context;
        final LiveDataManager manager = this.manager;
        String schema = prod.getSchema();
        AppContextHolder.info("LiveDataMananger", "notifyLiveDataChanged schema : " + schema);

        LiveData liveData;
        try {
            // Producer exceptions are caught, so the requester still gets an error item and this
            // task goes on.
            LiveDataProducerWrapper wrapper = manager.wrapProducer(prod);
            liveData = wrapper.produce(context, fetchRequest.cmd, fetchRequest.param);

            if (liveData == null) {
                liveData = new NuwaLiveDataItem(-3,
                        prod.getClass().getName() + " produce livedata return null");
                AppContextHolder.debug("LiveDataMananger", "null result return from schema : " + schema);
            }
        } catch (Exception exception) {
            liveData = LiveData.obtain(-3,
                    "crash while produce liveData!", exception);
            AppContextHolder.errorWithCause("LiveDataMananger",
                    "schema[" + schema + "] cause exception: " + exception.getMessage(), exception);

        }
        String pkg = manager.getPackageName(context);
        // The cast throws ClassCastException unless the LiveData here is a NuwaLiveDataItem.
        final NuwaLiveDataItem liveDataItem = (NuwaLiveDataItem) liveData;
        liveDataItem.fetchId = fetchRequest.fetchId;
        liveDataItem.packageName = pkg;
        liveDataItem.schema = schema;
        liveDataItem.cmd = fetchRequest.cmd;
        liveDataItem.fetchFromPackage = fetchRequest.fromPkgName;
        liveDataItem.version = prod.getVersion();
        // A negative version throws before the insert, so nothing is stored and onEnd2 is not
        // reached.
        if (liveData.getVersion() < 0) {
            throw new RuntimeException(prod.getClass().getName() + " getVersion() must >= 0");
        }

        ProducerManager producerManager = ProducerManager.getInstance(context);
        // A missing ProducerManager is handled like a failed insert: it is logged and the result
        // is not recorded.
        boolean hasError = producerManager == null;
        if (!hasError) {
            // Expiry is wall-clock time plus 5000 ms, e.g. a current time of 1,000,000 gives
            // 1,005,000.
            long expiredTime = System.currentTimeMillis() + 5000L;
            hasError = !LiveDataUtil.insertLiveData(producerManager, liveDataItem, 2, expiredTime, prod.isEncryptEnable());
        }
        if (hasError) {
            AppContextHolder.debug("LiveDataMananger", "insert error. should' not run here!! liveData : " + liveDataItem);
        } else {
            LiveDataManager.recordProduceResult(true, "insert", liveDataItem);
        }

        // Reached whether or not the insert succeeded.
        fetchRequest.onEnd2();
    }

}
