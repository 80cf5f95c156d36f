package com.vivo.vipc.livedata;

import common.AppContextHolder;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vipc.consumer.api.ConsumerManager;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.livedata.BaseLiveDataConsumer;
import app.livedata.LiveDataHub;
import app.livedata.LiveDataManager;

/**
 * 用于apk获取动态livedata的入口类
 */
public final class LiveDataConsumer {
 
    private static final String                    TAG         = "LiveDataConsumer";
    private ConsumerManager                        manager;
    private HashMap<String, LiveDataHub> schemeConsuerrMap = new HashMap<String, LiveDataHub>();
    private Context                                mContext;
    private final String                           mTargetPkgName;

    /**
     * 创建对象
     */
    public static LiveDataConsumer create(Context context,
            String targetPkgName) {
        // A null manager or null context throws NullPointerException. An empty package name throws
        // RuntimeException, so no consumer is built from bad input.
        ConsumerManager consumerManager = ConsumerManager.getInstance(context);
        if (consumerManager == null || context == null) {
            throw new NullPointerException();
        }
        if (TextUtils.isEmpty(targetPkgName)) {
            throw new RuntimeException("targetPkgName is empty!");
        }
        return new LiveDataConsumer(context, consumerManager, targetPkgName);
    }

    private LiveDataConsumer(Context context, ConsumerManager consumerManager,
            String targetPkgName) {
        mTargetPkgName = targetPkgName;
        manager = consumerManager;
        mContext = context;
    }
 
    /**
     * 获取生产方数据
     * @param schema
     * @param cmd
     */
    public void fetchData(String schema, int cmd, ContentValues params,
            LiveData.GetListener listener) {

        // Both schema-based overloads use a fixed timeout of 5000. Only the FetchRequest overload
        // lets the caller choose it.
        getSchemaLiveDataConsumer(schema).fetch(cmd, params, 5000l, listener);
    }

    /**
     * 获取生产方数据
     * @param schema
     * @param cmd
     */
    public void fetchData(String schema, int cmd, LiveData.GetListener listener) {
        getSchemaLiveDataConsumer(schema).fetch(cmd, null, 5000l, listener);
    }
 
    /**
     * 获取生产方数据
     */
    public void fetchData(FetchRequest fetchRequest,
            LiveData.GetListener listener) {

        // Rejects an empty schema and a timeout below 1 before any hub is created for the schema.
        if (TextUtils.isEmpty(fetchRequest.getSchema()))
        {
            throw new RuntimeException("fetch schema not allow empty.");
        }
        if (fetchRequest.getFetchTimeout() < 1l)
        {
            throw new RuntimeException("fetch timeout must be > 0");
        }
        getSchemaLiveDataConsumer(fetchRequest.getSchema())
                .fetch(fetchRequest.getCmd(), fetchRequest.getParmas(),
                        fetchRequest.getFetchTimeout(), listener);
    }

 
    /**
     * 更新Livedata
     * @param schema
     * @param cmd
     */
    public void updateNuwaCard(String schema, int cmd) {

        LiveDataHub consumer = getSchemaLiveDataConsumer(schema);
        // The hub's own listener receives the result, rather than a caller callback.
        consumer.fetch(cmd, null, 5000l, consumer.listener);

    }

    /**
     * 更新Livedata
     * @param schema
     * @param cmd
     */
    public void updateNuwaCard(String schema, int cmd, ContentValues params) {

        LiveDataHub consumer = getSchemaLiveDataConsumer(schema);
        consumer.fetch(cmd, params, 5000l, consumer.listener);

    }

    /**
     * Returns the single hub for a schema, creating it on first use. After dispose the map is null
     * and this throws NullPointerException.
     */
    private LiveDataHub getSchemaLiveDataConsumer(
            String schema) {

        HashMap<String, LiveDataHub> map = schemeConsuerrMap;
        if (map == null)
        {
            throw new NullPointerException(
                    "may be LiveDataConsumer is dispose!!!");
        }
        LiveDataHub result = null;

        // Lookup, creation and registration share this lock, so a schema never gets two hubs. The
        // mContext check inside the lock catches a dispose that ran after the map was read.
        synchronized (this) {
            if (mContext == null)
            {
                throw new NullPointerException(
                        " LiveDataConsumer is dispose!!!");
            }
            result = map.get(schema);
            if (result == null) {

                AppContextHolder.logInfo("LiveDataConsumer", "create SchemaLiveDataConsumer()");

                result = new LiveDataHub(mContext, schema, mTargetPkgName);
                // The adapter list and the hub's self-listener are set up before the hub is
                // registered with LiveDataManager.
                result.adapters = new ArrayList<NuwaAdapter>();
                result.listener = result.new ChangeListener();
                result.addChangedListener(result.listener);
                LiveDataManager.INSTANCE.registerConsumer(mContext, result);
                map.put(schema, result);
            }
        }
        return result;
    }

    /**
     * 添加数据变动监听s
     * 
     * @param listener
     */
    public void addChangeListener(String schema,
       LiveData.ChangedListener listener) {
        getSchemaLiveDataConsumer(schema).addChangedListener(listener);
    }

    /**
     * 添加界面适配
     * @param schema
     * @param adapter
     */
    public void bindNuwaAdpater(String schema, int cmd, NuwaAdapter adapter) {

        // Binding the same adapter again adds it only once but still replaces its accepted cmd.
        adapter.setCmd(cmd);
        LiveDataHub consumer = getSchemaLiveDataConsumer(schema);
        synchronized (consumer.adapters) {
            if (!consumer.adapters.contains(adapter)) {
                consumer.adapters.add(adapter);
            }
        }
    }

    /**
     * 删除change监听
     * @param schema
     * @param listener
     */
    public void removeChangeListener(String schema,
        LiveData.ChangedListener listener) {
        BaseLiveDataConsumer consumer = getSchemaLiveDataConsumer(schema);
        // changedListeners is guarded by fetchLock, while the adapter list is guarded by its own
        // monitor.
        synchronized (consumer.fetchLock) {
            consumer.changedListeners.remove(listener);
        }
    }

    public void unbindNuwaAdapter(String schema, NuwaAdapter adapter) {
        LiveDataHub consumer = getSchemaLiveDataConsumer(schema);
        synchronized (consumer.adapters) {
            consumer.adapters.remove(adapter);
        }
    }

    /**
     * consumer 去初始化
     *
     */
    public void dispose() {
        // The fields are cleared under the lock so later calls fail fast. Teardown then works on
        // the captured map outside this lock, and a second dispose finds null and does nothing.
        HashMap<String, LiveDataHub> map = schemeConsuerrMap;

        synchronized (this) {
            schemeConsuerrMap = null;
            mContext = null;
            manager = null;
        }
        if (map != null)
        {
            for (LiveDataHub item : map.values()) {

                if (item.adapters != null) {
                    synchronized (item.adapters) {
                        item.adapters.clear();
                        item.adapters = null;
                    }
                }

                // The hub's own listener is removed first, so the close loop below only reaches
                // listeners added from outside.
                LiveDataHub.ChangeListener listener = item.listener;
                synchronized (item.fetchLock) {
                    item.changedListeners.remove(listener);
                }
                item.listener = null;

                if (item.context != null) {
                    LiveDataManager manager;
                    manager = LiveDataManager.INSTANCE;
                    // Under the manager lock, once this hub is removed, its module's dispatcher is
                    // released only when no remaining consumer shares the same moduleName.
                    synchronized (manager.lock) {

                        ArrayList<BaseLiveDataConsumer> consumerList = manager.consumerList;
                        String moduleName = item.moduleName;
                        if (consumerList != null)
                        {
                            consumerList.remove(item);
                        }
                        boolean moudleexist = false;

                        for (BaseLiveDataConsumer consumer : consumerList)
                        {
                            if (TextUtils.equals(consumer.moduleName, moduleName))
                            {
                                moudleexist = true;
                            }
                        }
                        // 该模块已无消费者时释放其分发器
                        if (!moudleexist)
                        {
                            dispatcher.ModuleDispatcher w = manager.dispatcherMap
                                .remove(moduleName);
                            if (w != null)
                            {
                                w.release();
                            }
                        }
                    }
                    item.context = null;
                }
                

                LiveData.ChangedListener[] array;
                // Takes a snapshot under the lock and closes the listeners outside it. An
                // IOException from one listener is ignored, so the rest are still closed.
                synchronized (item.fetchLock) {
                    ArrayList<LiveData.ChangedListener> listeners = item.changedListeners;
                    array = listeners
                        .toArray(new LiveData.ChangedListener[listeners
                                .size()]);
                }
                if (array != null) {
                    int length = array.length;

                    for (int index = 0; index < length; ++index) {
                        LiveData.ChangedListener listener1 = array[index];
                        if (listener1 instanceof Closeable)
                        {
                            try {
                                Closeable e = (Closeable) listener1;
                                e.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
                // Cleared last, after the listeners have been closed, so the hub cannot be used
                // again.
                item.changedListeners = null;
                item.producer = null;
            }
            map.clear();
        }
    }

}
