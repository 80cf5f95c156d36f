/*
 * Holds the process-wide data bus settings: which Storage implementations are registered under
 * which string keys, which key is the default, and the Scheduler used for subscriptions. init must
 * run first; it keeps the application context and builds one BusConfig through a Builder, and the
 * instance getters throw IllegalStateException until then. Besides that it exposes a
 * permission-check flag, cache tuning passed straight to VipcCache, and thin wrappers over the
 * content resolver for change notification and observer registration.
 */
package com.vivo.vipc.databus;

import common.AppContextHolder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.vivo.vipc.databus.interfaces.Scheduler;
import com.vivo.vipc.databus.storage.MemoryStorage;
import com.vivo.vipc.databus.storage.MmkvStorage;
import com.vivo.vipc.databus.storage.SQLiteSdCardStorage;
import com.vivo.vipc.databus.storage.SQLiteStorage;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.storage.VipcCache;
import com.vivo.vipc.databus.utils.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责数据总线的初始化配置，包括 存储策略、内置订阅线程池
 *
 */

public class BusConfig {

    private static final String TAG = "BusConfig";
    /**
     * Passed as the flags argument of ContentResolver.notifyChange in notifyChange below.
     */
    public static final int NOTIFY_NO_DELAY = 32768;
    /**
     * Set by init and read by the observer helpers; null until init has run.
     */
    private static Context applicationContext;
    private Scheduler scheduler;
    /**
     * Volatile together with synchronized init and getInstance, so a config built on one thread is
     * seen fully built on others.
     */
    private static volatile BusConfig mInstance;
    // 已配置的支持的存储方式
    private Map<String, Storage> storageMap;
    // 需要使用的存储方式（key）
    private String defaultStorage;
    /**
     * Only stored and returned here; false until openPermissionCheck is called.
     */
    private static volatile boolean openPermissionCheck;

    private BusConfig(Builder builder) {
        storageMap = builder.storageMap;
        defaultStorage = builder.defaultStorage;
        scheduler = builder.scheduler;
    }

    /**
     * 使用默认配置进行初始化
     */
    public static synchronized void init(Context context) {
        init(context, null);
    }

    /**
     * 通过 builder 进行的初始化配置
     *
     * @param builder 可为null，若不为 null ，则用builder的配置生成mInstance
     */
    public static synchronized void init(Context context, Builder builder) {
        if (context == null) {
            throw new IllegalStateException("applicationContext is null");
        }
        // Keeps the application context rather than the caller's, so a short-lived Activity
        // context is not held by this static field.
        applicationContext = context.getApplicationContext();
        if (builder == null) {  // 默认配置
            builder = new Builder();
        }
        // Each call builds a fresh config and replaces the previous one; the built-in storages
        // come from their own getInstance calls.
        mInstance = builder.build();
        AppContextHolder.logInfo(TAG, "init");
    }

    /**
     * 调整默认缓存
     * @param defaultNum 缓存池默认数目
     * @param defaultSize 缓存大小
     */
    public static synchronized void changeDefSize(int defaultNum,int defaultSize){
        // Forwards straight to the cache singleton and does not go through getInstance, so it
        // works before init.
        VipcCache.getInstance().changeDefSize(defaultNum,defaultSize);
    }

    /**
     * 清除当前所有缓存。
     */
    public static synchronized void clearCache(){
        VipcCache.getInstance().clearCache();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getDefaultStorageKey() {
        // Returns "memory" when the builder set no default key.
        return getInstance().defaultStorage;
    }

    private static synchronized BusConfig getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException("BusConfig not initialized");
        }
        return mInstance;
    }

    public static Scheduler getScheduler() {
        return getInstance().scheduler;
    }

    public static Storage getStorage(String storageKey) {
        // Returns null for a key no storage was registered under, e.g. "mmkv" after
        // supportStorage("SQLite").
        return getInstance().storageMap.get(storageKey);
    }

    public static synchronized boolean isPermissionCheckOpen() {
        return openPermissionCheck;
    }

    @SuppressLint("WrongConstant")
    public static void notifyChange(Context context, Uri uri) {
        try {
            // Any Throwable is caught and only its message logged, so notifying never fails the
            // caller.
            context.getContentResolver().notifyChange(uri, null, NOTIFY_NO_DELAY);
        } catch (Throwable throwable) {
            AppContextHolder.logError(TAG, "notifyChange exception: " + throwable.getMessage());
        }
    }

    public static synchronized void openPermissionCheck(boolean openPermissionCheckset) {
        openPermissionCheck = openPermissionCheckset;
    }

    public static void registerContentObserver(Uri uri, boolean notifyForDescendents,
            ContentObserver observer) {
        // Uses the stored application context, so init must already have run; before that the
        // context is null.
        getApplicationContext().getContentResolver()
                .registerContentObserver(uri, notifyForDescendents, observer);
    }

    public static void unregisterContentObserver(ContentObserver observer) {
        getApplicationContext().getContentResolver().unregisterContentObserver(observer);
    }

    // 配置选项  链式调用
    public static class Builder {

        private Map<String, Storage> storageMap = new HashMap<>(4);
        private String defaultStorage;
        private List<String> supportStorageList;
        private Scheduler scheduler;

        /**
         * Fills defaults in a fixed order: default key, supported list, the default key appended
         * to the list, then each listed built-in whose key addStorage has not already taken, so a
         * custom storage under a built-in key wins. Example: supportStorage("SQLite") with no
         * default gives the list [SQLite, memory] and mounts SQLiteStorage and MemoryStorage only.
         */
        private BusConfig build() {

            if (defaultStorage == null) {
                defaultStorage = "memory";
            }

            if (supportStorageList == null) {
                supportStorageList = new ArrayList<>(
                        Arrays.asList("mmkv",
                                "SQLite",
                                "SQLiteSdCard",
                                "memory"
                        ));
            }

            // A custom default key, e.g. defaultStorage("x"), is appended here but only has a
            // storage if addStorage("x", ...) supplied one.
            if (!supportStorageList.contains(defaultStorage)) {
                supportStorageList.add(defaultStorage);
            }

            //挂载SQLITE
            if (supportStorageList.contains("SQLite") && !storageMap
                    .containsKey("SQLite")) {
                Storage s = SQLiteStorage.getInstance();
                storageMap.put("SQLite", s);
            }

            //挂载SQLITE_SDCARD
            if (supportStorageList.contains("SQLiteSdCard") && !storageMap
                    .containsKey("SQLiteSdCard")) {
                Storage s = SQLiteSdCardStorage.getInstance();
                storageMap.put("SQLiteSdCard", s);
            }

            //挂载MEMORY
            if (supportStorageList.contains("memory") && !storageMap
                    .containsKey("memory")) {
                Storage s = MemoryStorage.getInstance();
                storageMap.put("memory", s);
            }

            //挂载MMKV
            if (supportStorageList.contains("mmkv") && !storageMap
                    .containsKey("mmkv")) {
                Storage s = MmkvStorage.getInstance();
                storageMap.put("mmkv", s);
            }

            // Without an explicit scheduler the shared Schedulers instance is used.
            if (scheduler == null) {
                scheduler = Schedulers.getInstance();
            }
            return new BusConfig(this);
        }

        /**
         * 增加自定义的数据存储类
         *
         * @param key     存储类的key
         * @param storage 存储类的实现
         * @return this
         */
        public Builder addStorage(String key, Storage storage) {
            // Keys are free-form; a later call with the same key replaces the earlier storage.
            storageMap.put(key, storage);
            return this;
        }

        /**
         * 默认的存储方式
         */
        public Builder defaultStorage(String defaultStorage) {
            this.defaultStorage = defaultStorage;
            return this;
        }

        public Builder scheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        /**
         * 声明需要支持的存储方式，若不声明，则使用所有内置存储方式
         */
        public Builder supportStorage(String... storage) {
            // Replaces any earlier declaration; the array is copied into a growable list because
            // build may append the default key to it.
            supportStorageList = new ArrayList<>(Arrays.asList(storage));
            return this;
        }
    }
}
