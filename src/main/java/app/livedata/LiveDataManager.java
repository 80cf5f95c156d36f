package app.livedata;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.producer.api.ProducerManager;
import common.AppContextHolder;
import consumer.BizDispatcher;
import worker.HandlerHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide singleton reached through instance. The static counters are shared by every caller
 * and only ever grow.
 */
public final class LiveDataManager {
    static final String TAG = "LiveDataMananger";

    public static final LiveDataManager instance = new LiveDataManager();
    public static final AtomicLong refreshCount = new AtomicLong(0); // 刷新次数
    public static final AtomicLong eventCount = new AtomicLong(0);
    public static final AtomicLong fetchCount = new AtomicLong(0); // 拉取次数
    public static final AtomicLong produceCount = new AtomicLong(0); // 产出次数
    public static final AtomicLong notifyCount = new AtomicLong(0); // 接受推送次数


    /**
     * Empty means not resolved yet. getPackageName caches the first non-empty lookup here.
     */
    public String packageName = "";

    /**
     * Keyed by the original producer, so repeated refreshes reuse one wrapper. Guarded by this
     * manager's monitor in wrapProducer, not by lock.
     */
    public final HashMap<LiveDataProducer, LiveDataProducerWrapper> wrapperCache = new HashMap<>();
    /**
     * Read as BaseLiveDataConsumer[] in dispatchNotification, so every entry added must be a
     * BaseLiveDataConsumer or the typed toArray fails.
     */
    public final ArrayList consumerList = new ArrayList(); // 保存每个业务方注册的consumer
    /**
     * Guards consumerList and dispatcherMap.
     */
    public final Object lock = new Object();
    public final HashMap<String, BizDispatcher> dispatcherMap = new HashMap<>();
    /**
     * Guarded by synchronizing on the map itself in LiveDataProducerWrapper.produce.
     */
    public final HashMap<String, Boolean> layoutLoadedMap = new HashMap<>();

    /**
     * 刷新
     *
     * @param context 上下文
     */
    public final void refreshLiveData(final Context context, final LiveDataProducer producer, final int cmd, final ContentValues params) {
        final String schema = producer.getSchema();
        AppContextHolder.debug(TAG, "doRefreshLiveData schema : " + schema + ", cmd :" + cmd);
        refreshCount.incrementAndGet();
        // Taken on the calling thread before queueing, so it counts from the request, not from
        // when the executor picks the task up.
        final long start = SystemClock.uptimeMillis();
        HandlerHolder holder = HandlerHolder.getInstance();
        // 在子线程中产出数据
        ((ExecutorService) holder.produceExecutor).execute(
                new Runnable() {
                    @Override
                    public void run() {
                        LiveData liveData = null;
                        try {
                            // Production runs on produceExecutor. The database write is queued
                            // separately on dbExecutor once an item exists.
                            liveData = wrapProducer(producer).produce(context, cmd, params);
                            // A null result becomes an error item with code -3, so the database
                            // step still runs and records the failure.
                            if (null == liveData) {
                                liveData = LiveData.obtain(-3,
                                        producer.getClass().getName() + " produce livedata return null");
                                AppContextHolder.warn(TAG, "null result return from schema : " + schema);
                            }
                        } catch (Exception e) {
                            // Any exception from the producer, including the layout check in the
                            // wrapper, becomes an error item with code -3 instead of escaping the
                            // executor thread.
                            liveData = LiveData.obtain(-3, "crash while produce liveData!", e);
                            AppContextHolder.errorThrowable(TAG, "schema[" + schema + "] cause exception: " + e.getMessage(), e);
                        }
                        // These fields identify the row: DbRefreshTask looks it up by package name
                        // and "schema-cmd".
                        String packageName = getPackageName(context);
                        final NuwaLiveDataItem item = (NuwaLiveDataItem) liveData;
                        item.packageName = packageName;
                        item.schema = schema;
                        item.cmd = cmd;
                        item.version = producer.getVersion();
                        // This exception is not caught here. It ends the task, and no database
                        // write is queued for this refresh.
                        if (liveData.getVersion() < 0) {
                            throw new RuntimeException(producer.getClass().getName() + " getVersion() must >= 0");
                        }
                        // Used only when a new row is inserted; updating an existing row does not
                        // pass it on.
                        final int encryptEnable = producer.isEncryptEnable();
                        DbRefreshTask dbRefreshRunnable = new DbRefreshTask(encryptEnable, start, context, LiveDataManager.this, item);
                        ((ExecutorService) HandlerHolder.getInstance().dbExecutor).execute(dbRefreshRunnable);
                    }
                }
        );
    }

    /**
     * Returns the first registered producer whose schema equals the argument. Returns null when
     * the manager, the producer list or a match is missing.
     */
    public static LiveDataProducer findProducer(Context context, String schema) {
        ProducerManager producerManager = ProducerManager.getInstance(context);
        if (null == producerManager) {
            AppContextHolder.warn(TAG, "prodcuerManager = null");
            return null;
        }
        LiveDataProducer[] producers = producerManager.getLiveDataProducers();
        if (null == producers) {
            AppContextHolder.warn(TAG, "producers = null");
            return null;
        }
        // 寻找符合条件的producer
        for (LiveDataProducer producer : producers) {
            if (TextUtils.equals(schema, producer.getSchema())) {
                return producer;
            }
        }
        return null;
    }

    /**
     * DbRefreshTask calls this only after the provider reports a changed row, so the counters
     * count stored results, not attempts.
     */
    public static void recordProduceResult(boolean isFetch, String op, NuwaLiveDataItem item) {
        if (isFetch) {
            fetchCount.incrementAndGet();
        } else {
            produceCount.incrementAndGet();
        }
        NuwaLiveDataItem liveData = item;
        AppContextHolder.info(TAG, "onProduceAndNotifyP(): "
                + "isFetch: " + isFetch
                + " ,op: " + op
                + ", schema :"
                + liveData.schema
                + " ,cmd = "
                + liveData.cmd
                + ", errorCode = "
                + liveData.errorCode);
    }

    /**
     * 注册Consumer
     *
     * @param context 上下文
     * @param dispatcher 数据派发器
     */
    public final void registerConsumer(Context context, LiveDataHub dispatcher) {
        // One BizDispatcher per authority. Later consumers with the same authority reuse the first
        // one, along with its context and handler.
        synchronized (lock) {

            consumerList.add(dispatcher);
            String authority = dispatcher.authority;

            // 维护consumer 的map
            BizDispatcher bizDispatcher = dispatcherMap.get(authority);
            if (bizDispatcher == null) {
                final Handler bizId = ConsumerManager.getInstance(context).getWorkHandler();
                bizDispatcher = new BizDispatcher(null);
                bizDispatcher.counter = new AtomicInteger();
                bizDispatcher.context = context;
                bizDispatcher.authority = authority;
                bizDispatcher.bizId = bizId;
                bizDispatcher.moduleName = new HashMap<>();
                bizDispatcher.setFromPkgName("");
                dispatcherMap.put(authority, bizDispatcher);
            }
        }
        // Read outside the lock, so the count is approximate. It only warns and never rejects a
        // registration.
        if (consumerList.size() > 200) {
            // 超过 200个，可能有内存泄露
            AppContextHolder.warn(TAG, "may be memoery leak!!!");
        }
    }

    /**
     * 派发变更消息
     *
     * @param isFetch 是否为 fetch 获取的返回结果
     * @param liveData 被包装过的LiveData
     */

    public final void dispatchNotification(boolean isFetch, NuwaLiveDataItem liveData) {
        AppContextHolder.info(TAG, "onRereiveLiveDataC(): " + "isFetch: "
                + isFetch
                + ", schema :"
                + liveData.schema
                + " ,cmd = "
                + liveData.cmd
                + ", errorCode = "
                + liveData.errorCode);

        if (!isFetch) {
            notifyCount.incrementAndGet();
        }
        // Without a consumer manager there is nothing to dispatch to, so the method returns before
        // taking any lock.
        final ConsumerManager consumerManager = ConsumerManager.getInstance(null);

        if (consumerManager == null) {
            return;
        }

        BaseLiveDataConsumer[] consumers;

        // Snapshot under the lock so callbacks run without holding it, and registrations during
        // dispatch don't disturb the loop.
        synchronized (lock) {
            if (consumerList != null) {
                int size = consumerList.size();
                @SuppressWarnings("unchecked")
                BaseLiveDataConsumer[] array = (BaseLiveDataConsumer[]) consumerList.toArray(
                        new BaseLiveDataConsumer[size]);
                consumers = array;
            } else {
                consumers = null;
            }
        }
        if (consumers == null || consumers.length == 0) {
            return;
        }
        // A consumer is skipped when its moduleName differs from the item's packageName.
        // moduleName must not be null, or equals throws.
        for (BaseLiveDataConsumer consumer : consumers) {
            // 与 liveData 的调用方一致才调用
            if (consumer == null || !consumer.moduleName.equals(liveData.packageName)) {
                continue;
            }
            // 找出key是 changedListener 的 bizId 的 listener，进行回调
            AppContextHolder.debug(TAG, " dispatcherNotification(), "
                    + " liveData : " + liveData);
            // Fetch results go only to onFetchResult, never to the change listeners.
            if (isFetch) {
                consumer.onFetchResult(liveData);
                continue;
            }
            LiveData.ChangedListener[] copy;
            // Listeners are copied under the consumer's fetchLock and called outside it.
            synchronized (consumer.fetchLock) {
                if (consumer.changedListeners != null) {
                    int size = consumer.changedListeners.size();
                    copy = (LiveData.ChangedListener[]) consumer.changedListeners.toArray(new LiveData.ChangedListener[size]);
                } else {
                    copy = null;
                }
            }
            if (copy != null) {
                for (LiveData.ChangedListener listener : copy) {
                    // This test does not depend on the listener, so a consumer's listeners are
                    // either all called or none are.
                    if (TextUtils.equals(liveData.schema, consumer.bizId)) {
                        listener.onChanged(liveData.cmd, liveData);
                    }
                }
            }

        }
    }

    /**
     * 获取 package name
     *
     * @param context 上下文
     * @return package name
     */
    public final String getPackageName(Context context) {
        // An empty lookup result is not cached, so the next call tries again.
        if (TextUtils.isEmpty(packageName)) {
            String packName = BuildInfo.getPackageName(context);
            if (!TextUtils.isEmpty(packName)) {
                packageName = packName;
            }
        }
        return packageName;
    }

    /**
     * 建造 LiveDataProducerWrapper
     */
    public final synchronized LiveDataProducerWrapper wrapProducer(LiveDataProducer producer) {
        // An already wrapped producer is returned as is, so wrappers never nest. The method is
        // synchronized because wrapperCache is a plain HashMap used from executor threads.
        if (producer instanceof LiveDataProducerWrapper) {
            return (LiveDataProducerWrapper) producer;
        }
        LiveDataProducerWrapper wrapedProducer = wrapperCache.get(producer) ;
        if (wrapedProducer == null) {
            wrapedProducer = new LiveDataProducerWrapper(producer);
            wrapperCache.put(producer, wrapedProducer);
        }
        return wrapedProducer;
    }
}
