package com.vivo.vipc.consumer.api;

import common.AppContextHolder;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.vipc.common.database.action.delete.NotificationTableDeleteAction;
import com.vivo.vipc.common.database.action.delete.RegisterTableDeleteAction;
import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.insert.RegisterTableInsertAction;
import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.action.update.RegisterTableUpdateAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.internal.manager.BaseManager;
import com.vivo.vipc.livedata.LiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import consumer.NotificationObserver;
import consumer.NuwaApiManager;
import consumer.RegisterObserver;

import executor.ExecutorHolder;

import app.livedata.LiveDataManager;
import app.livedata.NotificationQueryTask;
import app.livedata.NuwaLiveDataItem;
import app.livedata.ResultDispatcher;

import message.MessagePayload;

import nuwa.NuwaApi;
import nuwa.NuwaTag;

public class ConsumerManager extends BaseManager<ConsumerManager, ConsumerCallback> {
    private static final String TAG = "ConsumerManager";
    /**
     * Double-checked locking in getInstance relies on this being volatile so that only a fully
     * constructed manager is published. dispose sets it back to null, after which getInstance
     * builds a new manager.
     */
    private static volatile ConsumerManager mInstance;
    /**
     * Maps a producer package name to the module paths this consumer follows. An empty list means
     * the producer's RegisterObserver is started on the next registration. The lists are changed
     * in place through getRegisteredModuleList.
     */
    private Map<String, ArrayList<String>> mRegisteredModules = new ConcurrentHashMap();
    /**
     * One NotificationObserver per producer package. It is re-registered with the full module list
     * whenever that list changes.
     */
    private Map<String, NotificationObserver> mNotificationObservers = new ConcurrentHashMap();
    /**
     * One RegisterObserver per producer package, bound to that producer's register table URI. It
     * is registered when the first module is added and unregistered when the last one goes.
     */
    private Map<String, RegisterObserver> mRegisterObservers = new ConcurrentHashMap();
    /**
     * Maps a producer package name to a map from module path to the RegisterTableEntity read from
     * the register table. createAndBindCard looks up the layout path here, so a card can be built
     * only for a module whose entity was cached by a 5103 module query or by
     * registerModuleWithSqlConstraintSync.
     */
    private Map<String, ConcurrentHashMap<String, RegisterTableEntity>> mRegisterTableEntities = new ConcurrentHashMap();
    /**
     * Null until setConsumerExceptionHandler is called; until then getConsumerExceptionHandler
     * substitutes a logging fallback.
     */
    private ConsumerExceptionHandler mConsumerExceptionHandler;
    /**
     * The shared NuwaApiManager singleton, created in the constructor if absent. Every card
     * creation, update and release call goes through its getNuwaApi().
     */
    private NuwaApiManager mNuwaApiNmanger;
    /**
     * Main-thread message codes posted by the work-thread handler and the callback proxy.
     * handleMainThreadMessage switches on the same numbers written as literals, so the two must
     * change together.
     */
    private static final int DISPATCH_NEW_NOTIFICATION = 21001;
    private static final int DISPATCH_NOTIFICATION_UPDATED = 21002;
    private static final int DISPATCH_NOTIFICATION_REMOVED = 21003;
    /**
     * Notification ids whose events are withheld from callbacks; every read and write synchronizes
     * on this list. suppressNotification adds ids, unSuppressNotification removes them, and one
     * removal notice in handleWorkThreadMessage consumes an id.
     */
    private ArrayList<Long> mSuppressNotifications = new ArrayList();

    /**
     * If no NuwaApiManager exists yet, creates one holding this context, using its own
     * double-checked lock on NuwaApiManager.class, so every ConsumerManager reuses a single
     * instance. The callback looper and package name are always null, because getInstance is the
     * only caller.
     */
    private ConsumerManager(Context context, Looper callbackLooper, String packageName) {
        super(context, 1, callbackLooper, packageName);
        if (NuwaApiManager.sInstance == null) {
            synchronized(NuwaApiManager.class) {
                if (NuwaApiManager.sInstance == null) {
                    NuwaApiManager nuwaApiManager = new NuwaApiManager();
                    nuwaApiManager.mContext = context;
                    NuwaApiManager.sInstance = nuwaApiManager;
                }
            }
        }
        this.mNuwaApiNmanger = NuwaApiManager.sInstance;
    }

    /**
     * Returns the process-wide manager, building it on the first call with the application context
     * rather than the caller's context. A null context never creates an instance; it returns
     * whatever exists, which is null before the first successful call.
     */
    public static ConsumerManager getInstance(Context context) {
        if (mInstance == null && context != null) {
            synchronized(ConsumerManager.class) {
                if (mInstance == null) {
                    mInstance = new ConsumerManager(context.getApplicationContext(), (Looper)null, (String)null);
                }
            }
        }

        return mInstance;
    }

    /**
     * Uses wake-up flag 1 for every path.
     */
    public int registerModuleAsync(String packageName, String... modulePaths) {
        return this.registerModuleAsync(packageName, 1, modulePaths);
    }

    /**
     * Returns the result of executing the built chain on a background thread. Returns -2 when the
     * builder returns no chain, which happens when the producer name is empty, the producer check
     * fails or no module paths are given.
     */
    public int registerModuleAsync(String packageName, int wakeUpFlag, String... modulePaths) {
        // Notifications are queried from the current time with -1 as the upper bound, no column or
        // order, and needToBeContinue true.
        ActionProcessor processor = this.registerModuleWithSqlConstraintAsync(packageName, wakeUpFlag, System.currentTimeMillis(), -1L, (String)null, (String)null, true, (ActionProcessor)null, modulePaths);
        return processor != null ? processor.executeOnBackgroundThread() : -2;
    }

    /**
     * Appends to the chain in before the steps that register each module path of one producer and
     * read its notifications, then returns the new tail without executing it. On any validation
     * failure it returns before unchanged, so callers that chain several producers, such as
     * registerPackagesAsync, keep the steps already built. The in-memory module list and observers
     * are updated at once, before any database step runs.
     */
    public ActionProcessor registerModuleWithSqlConstraintAsync(String packageName, int wakeUpFlag, long from, long to, String columnName, String order, boolean needToBeContinue, ActionProcessor before, String... modulePaths) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "registerModuleWithSqlConstraintAsync: invalid producer pkg name");
            return before;
        } else if (!this.checkProducerExistAndNotify(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "registerModuleWithSqlConstraintAsync: invalid producer");
            return before;
        } else if (modulePaths != null && modulePaths.length != 0) {
            ArrayList<String> registeredModules = this.getRegisteredModuleList(packageName);
            NotificationObserver notificationObserver = this.getNotificationObserver(packageName);
            // An empty list means no module of this producer is followed yet, so its register
            // table observer is started here, once.
            if (registeredModules.size() == 0) {
                this.getRegisterObserver(packageName).register();
            }

            // The chain starts with a query of every module of the producer under reason 5103.
            // onGetModulesDone handles 5103 by replacing this producer's register entity cache,
            // which createAndBindCard later reads.
            ActionProcessor getNotificationsProcessor = this.getAllProducerModules(packageName, 5103, before);
            boolean changed = false;
            String[] paths = modulePaths;
            int count = modulePaths.length;

            // Example: paths {"a", "", "b"} append register a, notifications a, register b,
            // notifications b after the module query, and the empty path is only logged. The
            // module list gains a and b, so changed is true and the observer is re-registered once
            // after the loop.
            for(int index = 0; index < count; ++index) {
                String modulePath = paths[index];
                if (TextUtils.isEmpty(modulePath)) {
                    AppContextHolder.logInfo("ConsumerManager", "registerModuleWithSqlConstraintAsync: invalid module path");
                } else {
                    // A path that is already followed is not added twice, but it is still
                    // registered and queried again below.
                    if (!registeredModules.contains(modulePath)) {
                        registeredModules.add(modulePath);
                        changed = true;
                    }

                    // Registers the path in the producer's register table under reason 1102 with
                    // type 1, chained after the previous step, with the proxy callback.
                    ActionProcessor registerModuleProcessor = this.registerModule(RegisterTable.buildTabUri(packageName), 1102, this.mDatabaseActionCallBack, modulePath, (String)null, wakeUpFlag, 1, getNotificationsProcessor);
                    // Reads the module's notifications after its register step under reason 6103.
                    // onGetNotificationsDone dispatches non-empty 6103 results to callbacks as new
                    // notifications.
                    getNotificationsProcessor = this.getNotification(NotificationTable.buildTabUri(packageName), 6103, this.mDatabaseActionCallBack, packageName, modulePath, (String)null, needToBeContinue, from, to, columnName, order, registerModuleProcessor);
                }
            }

            // The observer is unregistered and registered again with the whole list, so it watches
            // every followed module and not only the new ones. Nothing changes when every path was
            // already followed or empty.
            if (changed) {
                notificationObserver.unregister();
                notificationObserver.registerModules((String[])registeredModules.toArray(new String[0]));
            }

            // The tail of the chain; the caller decides when and where it runs.
            return getNotificationsProcessor;
        } else {
            AppContextHolder.logInfo("ConsumerManager", "registerModuleWithSqlConstraintAsync: invalid module paths");
            return before;
        }
    }

    /**
     * Uses wake-up flag 1.
     */
    public ArrayList<NotificationTableEntity> registerModuleSync(String packageName, String... modulePaths) {
        return this.registerModuleSync(packageName, 1, modulePaths);
    }

    /**
     * Notifications are read from the current time with -1 as the upper bound and needToBeContinue
     * true.
     */
    public ArrayList<NotificationTableEntity> registerModuleSync(String packageName, int wakeUpFlag, String... modulePaths) {
        return this.registerModuleWithSqlConstraintSync(packageName, wakeUpFlag, System.currentTimeMillis(), -1L, (String)null, (String)null, true, modulePaths);
    }

    /**
     * Blocking variant. The module query and the notification queries run on the calling thread
     * and the notifications are returned, while the register steps run on a background thread
     * without being waited for. Returns null when the producer name is empty, the producer check
     * fails or no module paths are given, and an empty list when no path is usable.
     */
    public ArrayList<NotificationTableEntity> registerModuleWithSqlConstraintSync(String packageName, int wakeUpFlag, long from, long to, String columnName, String order, boolean needToBeContinue, String... modulePaths) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "registerModuleWithSqlConstraintSync: invalid producer pkg name");
            return null;
        } else if (!this.checkProducerExistAndNotify(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "registerModuleWithSqlConstraintSync: invalid producer");
            return null;
        } else if (modulePaths != null && modulePaths.length != 0) {
            ArrayList<String> registeredModules = this.getRegisteredModuleList(packageName);
            NotificationObserver notificationObserver = this.getNotificationObserver(packageName);
            if (registeredModules.size() == 0) {
                this.getRegisterObserver(packageName).register();
            }

            ArrayList<RegisterTableEntity> registerTableEntities = new ArrayList();
            // Runs on the calling thread first, so the register entity cache is filled before this
            // method returns and createAndBindCard can find layouts for the returned notifications
            // at once.
            ActionProcessor getModulesProcessor = this.getAllProducerModules(packageName, 5103, (ActionProcessor)null);
            if (getModulesProcessor != null) {
                registerTableEntities.addAll((ArrayList<RegisterTableEntity>)getModulesProcessor.executeOnCurrentThread());
            }

            // Entries are merged into the existing cache, not replaced, so paths missing from this
            // query keep their old entity. onGetModulesDone under reason 5103 clears the cache
            // instead.
            ConcurrentHashMap<String, RegisterTableEntity> modulePathToEntityCache = this.getRegisterTableEntitiesMap(packageName);

            for (RegisterTableEntity entity : registerTableEntities) {
                modulePathToEntityCache.put(entity.mModulePath, entity);
            }

            AppContextHolder.logInfo("ConsumerManager", " update registerTableEntitiesMap by registerModuleWithSqlConstraintSync()");

            for (Map.Entry<String, RegisterTableEntity> entry : modulePathToEntityCache.entrySet()) {
                AppContextHolder.logInfo("ConsumerManager", "  registerTableEntitiesMap info key=" + (String)entry.getKey() + ", value=" + entry.getValue());
            }

            // Two independent chains: register steps chain only to each other and notification
            // queries only to each other, so the queries are not ordered after the registrations.
            ActionProcessor registerModuleProcessor = null;
            ActionProcessor getNotificationProcessor = null;
            boolean changed = false;
            String[] paths = modulePaths;
            int count = modulePaths.length;

            for(int index = 0; index < count; ++index) {
                String modulePath = paths[index];
                if (TextUtils.isEmpty(modulePath)) {
                    AppContextHolder.logInfo("ConsumerManager", "registerModuleWithSqlConstraintSync: invalid module path");
                } else {
                    if (!registeredModules.contains(modulePath)) {
                        registeredModules.add(modulePath);
                        changed = true;
                    }

                    // No callback is passed to the register steps on this path.
                    registerModuleProcessor = this.registerModule(RegisterTable.buildTabUri(packageName), 1102, (DatabaseActionCallBack)null, modulePath, (String)null, wakeUpFlag, 1, registerModuleProcessor);
                    // The same query as the async path, under reason 6103 and with no callback.
                    // The results are read from the executed processor below.
                    getNotificationProcessor = this.getNotification(NotificationTable.buildTabUri(packageName), 6103, (DatabaseActionCallBack)null, packageName, modulePath, (String)null, needToBeContinue, from, to, columnName, order, getNotificationProcessor);
                }
            }

            if (changed) {
                notificationObserver.unregister();
                notificationObserver.registerModules((String[])registeredModules.toArray(new String[0]));
            }

            // Registration is started in the background and not awaited; the notification read
            // below does not wait for it.
            if (registerModuleProcessor != null) {
                registerModuleProcessor.executeOnBackgroundThread();
            }

            ArrayList<NotificationTableEntity> notificationTableEntities = new ArrayList();
            // Stays an empty list when every path was empty, because no query step was built.
            if (getNotificationProcessor != null) {
                notificationTableEntities = (ArrayList<NotificationTableEntity>)getNotificationProcessor.executeOnCurrentThread();
            }

            AppContextHolder.logInfo("ConsumerManager", "registerModuleWithSqlConstraintSync: notifications filter before=" + notificationTableEntities);
            // Removes suppressed ids in place, so the logs before and after this call show what
            // was filtered.
            this.filterSuppressNotifications(notificationTableEntities);
            AppContextHolder.logInfo("ConsumerManager", "registerModuleWithSqlConstraintSync: notifications filter after=" + notificationTableEntities);
            return notificationTableEntities;
        } else {
            AppContextHolder.logInfo("ConsumerManager", "registerModuleWithSqlConstraintSync: invalid module paths");
            return null;
        }
    }

    /**
     * Uses wake-up flag 1.
     */
    public int registerPackagesAsync(String... packageNames) {
        return this.registerPackagesAsync(1, packageNames);
    }

    /**
     * Registers each producer's default module path, built by VipcDbConstants.buildModulePath,
     * into one chain and executes that chain once on a background thread. Returns the result of
     * that execution, or -2 for a null or empty array or when no producer passed validation.
     */
    public int registerPackagesAsync(int wakeUpFlag, String... packageNames) {
        int result = -2;
        if (packageNames != null && packageNames.length != 0) {
            ActionProcessor getNotificationsProcessor = null;
            String[] names = packageNames;
            int count = packageNames.length;

            for(int index = 0; index < count; ++index) {
                String packageName = names[index];
                // Each call receives the chain so far and returns it extended, or unchanged for an
                // invalid name. Example: names {"p1", "", "p2"} give the module query, register
                // and notification steps for p1, then the same for p2, and a single execute call.
                getNotificationsProcessor = this.registerModuleWithSqlConstraintAsync(packageName, wakeUpFlag, System.currentTimeMillis(), -1L, (String)null, (String)null, true, (ActionProcessor)getNotificationsProcessor, new String[]{VipcDbConstants.buildModulePath(packageName)});
            }

            return getNotificationsProcessor != null ? getNotificationsProcessor.executeOnBackgroundThread() : result;
        } else {
            AppContextHolder.logInfo("ConsumerManager", "registerPackagesAsync: invalid producer pkg names");
            return -2;
        }
    }

    /**
     * Stops following one module. It updates the module list and observers in memory, then deletes
     * the module's row from the producer's register table asynchronously under reason 7001.
     * Returns -2 for an empty name or path, a failed producer check, or a path that was not
     * followed; in those cases no database work is queued.
     */
    public int unregisterModuleAsync(String packageName, String modulePath) {
        String errorMessage;
        if (TextUtils.isEmpty(packageName)) {
            errorMessage = "unregisterModuleAsync: invalid producer pkg name";
        } else {
            if (this.checkProducerExistAndNotify(packageName)) {
                if (TextUtils.isEmpty(modulePath)) {
                    errorMessage = "unregisterModuleAsync: invalid module path";
                } else {
                    // Creates an empty list for a producer seen for the first time; remove then
                    // returns false and the method ends with -2.
                    ArrayList<String> registeredModules = this.getRegisteredModuleList(packageName);
                    if (registeredModules.remove(modulePath)) {
                        NotificationObserver notificationObserver = this.getNotificationObserver(packageName);
                        // Unregistered first, so it can be re-registered with the shorter list or
                        // left stopped when the list becomes empty.
                        notificationObserver.unregister();
                        // Other modules remain, so only this path's cached register entity is
                        // dropped.
                        if (registeredModules.size() > 0) {
                            notificationObserver.registerModules((String[])registeredModules.toArray(new String[0]));
                            this.removeRegisterTableEntities(packageName, modulePath);
                        } else {
                            // That was the last module, so all four per-producer entries go and
                            // the register table observer is stopped. A later registration starts
                            // from scratch and registers both observers again.
                            this.mRegisteredModules.remove(packageName);
                            this.mNotificationObservers.remove(packageName);
                            RegisterObserver registerObserver = this.getRegisterObserver(packageName);
                            registerObserver.unregister();
                            this.mRegisterObservers.remove(packageName);
                            this.mRegisterTableEntities.remove(packageName);
                        }

                        // Returns the base-class result for the queued register table delete.
                        return this.unregisterModuleAsync(RegisterTable.buildTabUri(packageName), 7001, modulePath, false);
                    }

                    return -2;
                }
            } else {
                errorMessage = "unregisterModuleAsync: invalid producer";
            }
        }

        AppContextHolder.logInfo("ConsumerManager", errorMessage);
        return -2;
    }

    /**
     * Removes the cached register entity whose key is the module path, and logs the map before and
     * after.
     */
    private void removeRegisterTableEntities(String packageName, String modulePath) {
        AppContextHolder.logInfo("ConsumerManager", "removeRegisterTableEntities: producerPkgName=" + packageName + ", modulePath=" + modulePath);
        ConcurrentHashMap<String, RegisterTableEntity> modulePathToEntityCache = this.getRegisterTableEntitiesMap(packageName);
        AppContextHolder.logInfo("ConsumerManager", "removeRegisterTableEntities: registerTableEntitiesMap=" + modulePathToEntityCache);
        Iterator<Map.Entry<String, RegisterTableEntity>> it = modulePathToEntityCache.entrySet().iterator();

        while(it.hasNext()) {
            String cachedString = (String)((Map.Entry)it.next()).getKey();
            AppContextHolder.logInfo("ConsumerManager", "removeRegisterTableEntities: cachedModulePath=" + cachedString);
            // This is an exact match, so removing "a/b" keeps cached entries keyed "a/b/c" and
            // "a/bc".
            if (cachedString.equals(modulePath)) {
                it.remove();
            }
        }

        AppContextHolder.logInfo("ConsumerManager", "removeRegisterTableEntities: done registerTableEntitiesMap=" + modulePathToEntityCache);
    }

    /**
     * Blocking counterpart of unregisterModuleAsync, with the same in-memory updates. The register
     * table delete runs through the URI overload of unregisterModuleSync, and every failure
     * returns -1 instead of -2.
     */
    public int unregisterModuleSync(String packageName, String modulePath) {
        String errorMessage;
        if (TextUtils.isEmpty(packageName)) {
            errorMessage = "unregisterModuleSync: invalid producer pkg name";
        } else {
            if (this.checkProducerExistAndNotify(packageName)) {
                if (TextUtils.isEmpty(modulePath)) {
                    errorMessage = "unregisterModuleAsync: invalid module path";
                } else {
                    ArrayList<String> registeredModules = this.getRegisteredModuleList(packageName);
                    if (registeredModules.remove(modulePath)) {
                        NotificationObserver notificationObserver = this.getNotificationObserver(packageName);
                        notificationObserver.unregister();
                        if (registeredModules.size() > 0) {
                            notificationObserver.registerModules((String[])registeredModules.toArray(new String[0]));
                            this.removeRegisterTableEntities(packageName, modulePath);
                        } else {
                            this.mRegisteredModules.remove(packageName);
                            this.mNotificationObservers.remove(packageName);
                            RegisterObserver registerObserver = this.getRegisterObserver(packageName);
                            registerObserver.unregister();
                            this.mRegisterObservers.remove(packageName);
                            this.mRegisterTableEntities.remove(packageName);
                        }

                        return this.unregisterModuleSync(RegisterTable.buildTabUri(packageName), 7001, modulePath, false);
                    }

                    // The path was not followed, so nothing is deleted.
                    return -1;
                }
            } else {
                errorMessage = "unregisterModuleSync: invalid producer";
            }
        }

        AppContextHolder.logInfo("ConsumerManager", errorMessage);
        return -1;
    }

    /**
     * Drops every module of each named producer and queues deletion of each producer's default
     * module path, built by VipcDbConstants.buildModulePath, in one chain executed once on a
     * background thread. Returns that result, or -2 when the array is null or empty or no producer
     * passed validation.
     */
    public int unregisterPackagesAsync(String... packageNames) {
        int result = -2;
        if (packageNames != null && packageNames.length != 0) {
            ActionProcessor unregisterModuleProcessor = null;
            String[] names = packageNames;
            int count = packageNames.length;

            for(int index = 0; index < count; ++index) {
                String packageName = names[index];
                // In-memory state is torn down before the name is validated, so each name's module
                // list, both observers and entity cache are removed even when the producer check
                // below fails. getNotificationObserver and getRegisterObserver create an observer
                // when none exists, and that observer is unregistered and removed straight away.
                ArrayList<String> registeredModules = this.getRegisteredModuleList(packageName);
                registeredModules.clear();
                this.mRegisteredModules.remove(packageName);
                NotificationObserver notificationObserver = this.getNotificationObserver(packageName);
                notificationObserver.unregister();
                this.mNotificationObservers.remove(packageName);
                RegisterObserver registerObserver = this.getRegisterObserver(packageName);
                registerObserver.unregister();
                this.mRegisterObservers.remove(packageName);
                this.mRegisterTableEntities.remove(packageName);
                String errorMessage;
                if (TextUtils.isEmpty(packageName)) {
                    errorMessage = "unregisterPackagesAsync: invalid producer pkg name";
                    AppContextHolder.logInfo("ConsumerManager", errorMessage);
                } else if (this.checkProducerExistAndNotify(packageName)) {
                    String modulePath = VipcDbConstants.buildModulePath(packageName);
                    // Appended to the chain after the previous producer's delete, with the proxy
                    // callback.
                    unregisterModuleProcessor = this.unregisterModule(RegisterTable.buildTabUri(packageName), 7001, this.mDatabaseActionCallBack, modulePath, true, unregisterModuleProcessor);
                } else {
                    errorMessage = "unregisterPackagesAsync: invalid producer";
                    AppContextHolder.logInfo("ConsumerManager", errorMessage);
                }
            }

            return unregisterModuleProcessor != null ? unregisterModuleProcessor.executeOnBackgroundThread() : result;
        } else {
            AppContextHolder.logInfo("ConsumerManager", "registerPackagesAsync: invalid module paths");
            return -2;
        }
    }

    /**
     * Changes the wake-up flag of a registered module under reason 3102. It rejects an empty or
     * unknown producer and any flag not above zero; for example, 0 returns -2. The module path is
     * passed on without a check of its own.
     */
    public int updateModuleAsync(String packageName, String modulePath, int wakeUpFlag) {
        String errorMessage;
        if (TextUtils.isEmpty(packageName)) {
            errorMessage = "updateModuleAsync: invalid producer pkg name";
        } else if (!this.checkProducerExistAndNotify(packageName)) {
            errorMessage = "updateModuleAsync: invalid producer";
        } else if (wakeUpFlag <= 0) {
            errorMessage = "updateModuleAsync: invalid update wake up flag";
        } else {
            Uri uri = RegisterTable.buildTabUri(packageName);
            return this.updateModuleAsync(uri, 3102, modulePath, (String)null, wakeUpFlag);
        }

        AppContextHolder.logInfo("ConsumerManager", errorMessage);
        return -2;
    }

    /**
     * Blocking counterpart of updateModuleAsync; returns -1 for the same invalid input.
     */
    public int updateModuleSync(String packageName, String modulePath, int flag) {
        String errorMessage;
        if (TextUtils.isEmpty(packageName)) {
            errorMessage = "updateModuleSync: invalid producer pkg name";
        } else if (!this.checkProducerExistAndNotify(packageName)) {
            errorMessage = "updateModuleSync: invalid producer";
        } else if (flag <= 0) {
            errorMessage = "updateModuleSync: invalid wake up flag";
        } else {
            Uri uri = RegisterTable.buildTabUri(packageName);
            return this.updateModuleSync(uri, 3102, modulePath, (String)null, flag);
        }

        AppContextHolder.logInfo("ConsumerManager", errorMessage);
        return -1;
    }

    /**
     * Queries the producer's register table under reason 5102 with this consumer's own package
     * name and the producer's default module path, passing true; getModuleAsync passes false with
     * a given path. onGetModulesDone forwards 5102 results to dispatchGetModulesDone. Returns -2
     * on invalid input.
     */
    public int getAllModulesAsync(String packageName) {
        String errorMessage;
        if (TextUtils.isEmpty(packageName)) {
            errorMessage = "getAllModulesAsync: invalid producer pkg name";
        } else {
            if (this.checkProducerExistAndNotify(packageName)) {
                Uri uri = RegisterTable.buildTabUri(packageName);
                return this.getModuleAsync(uri, 5102, this.mPkgName, VipcDbConstants.buildModulePath(packageName), true);
            }

            errorMessage = "getAllModulesAsync: invalid producer";
        }

        AppContextHolder.logInfo("ConsumerManager", errorMessage);
        return -2;
    }

    /**
     * Blocking counterpart; returns null on invalid input.
     */
    public ArrayList<RegisterTableEntity> getAllModulesSync(String packageName) {
        String errorMessage;
        if (TextUtils.isEmpty(packageName)) {
            errorMessage = "getAllModulesSync: invalid producer pkg name";
        } else {
            if (this.checkProducerExistAndNotify(packageName)) {
                Uri uri = RegisterTable.buildTabUri(packageName);
                return this.getModuleSync(uri, 5102, this.mPkgName, VipcDbConstants.buildModulePath(packageName), true);
            }

            errorMessage = "getAllModulesSync: invalid producer";
        }

        AppContextHolder.logInfo("ConsumerManager", errorMessage);
        return null;
    }

    /**
     * Queries one module's register row under reason 5102; an empty module path returns -2.
     */
    public int getModuleAsync(String packageName, String modulePath) {
        String errorMessage;
        if (TextUtils.isEmpty(packageName)) {
            errorMessage = "getModuleAsync: invalid producer pkg name";
        } else {
            if (this.checkProducerExistAndNotify(packageName)) {
                if (TextUtils.isEmpty(modulePath)) {
                    errorMessage = "getModuleAsync: invalid module path";
                } else {
                    Uri uri = RegisterTable.buildTabUri(packageName);
                    return this.getModuleAsync(uri, 5102, this.mPkgName, modulePath, false);
                }
            } else {
                errorMessage = "getModuleAsync: invalid producer";
            }
        }

        AppContextHolder.logInfo("ConsumerManager", errorMessage);
        return -2;
    }

    /**
     * Blocking counterpart; returns null on invalid input.
     */
    public ArrayList<RegisterTableEntity> getModuleSync(String packageName, String modulePath) {
        String errorMessage;
        if (TextUtils.isEmpty(packageName)) {
            errorMessage = "getModuleSync: invalid producer pkg name";
        } else {
            if (this.checkProducerExistAndNotify(packageName)) {
                if (TextUtils.isEmpty(modulePath)) {
                    errorMessage = "getModuleAsync: invalid module path";
                } else {
                    Uri uri = RegisterTable.buildTabUri(packageName);
                    return this.getModuleSync(uri, 5102, this.mPkgName, modulePath, false);
                }
            } else {
                errorMessage = "getModuleSync: invalid producer";
            }
        }

        AppContextHolder.logInfo("ConsumerManager", errorMessage);
        return null;
    }

    /**
     * Reads a module's notifications from the current time onward under reason 6102, which
     * onGetNotificationsDone routes to its default branch and so to dispatchGetNotificationsDone.
     * Returns -2 for an empty or unknown producer; the module path is not checked here.
     */
    public int getNotificationAsync(String packageName, String modulePath) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationAsync: invalid producer pkg name");
            return -2;
        } else if (this.checkProducerExistAndNotify(packageName)) {
            Uri uri = NotificationTable.buildTabUri(packageName);
            return this.getNotificationAsync(uri, 6102, packageName, modulePath, (String)null, System.currentTimeMillis(), -1L, (String)null, (String)null, true);
        } else {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationAsync: invalid producer");
            return -2;
        }
    }

    /**
     * Same as the two-argument form, narrowed by the given id.
     */
    public int getNotificationAsync(String packageName, String modulePath, String id) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationAsync: invalid producer pkg name");
            return -2;
        } else if (this.checkProducerExistAndNotify(packageName)) {
            Uri uri = NotificationTable.buildTabUri(packageName);
            return this.getNotificationAsync(uri, 6102, packageName, modulePath, id, System.currentTimeMillis(), -1L, (String)null, (String)null, true);
        } else {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationAsync: invalid producer");
            return -2;
        }
    }

    /**
     * The int bounds widen to long. Unlike the shorter overloads, from is the caller's value
     * rather than the current time.
     */
    public int getNotificationAsync(String packageName, String modulePath, String id, int from, int to) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationAsync: invalid producer pkg name");
            return -2;
        } else if (this.checkProducerExistAndNotify(packageName)) {
            Uri uri = NotificationTable.buildTabUri(packageName);
            return this.getNotificationAsync(uri, 6102, packageName, modulePath, id, from, to, (String)null, (String)null, true);
        } else {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationAsync: invalid producer");
            return -2;
        }
    }

    /**
     * The full form, which passes every query option through unchanged.
     */
    public int getNotificationAsync(String packageName, String modulePath, String id, long from, long to, String columnName, String order, boolean needToBeContinue) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationAsync: invalid producer pkg name");
            return -2;
        } else if (this.checkProducerExistAndNotify(packageName)) {
            Uri uri = NotificationTable.buildTabUri(packageName);
            return this.getNotificationAsync(uri, 6102, packageName, modulePath, id, from, to, columnName, order, needToBeContinue);
        } else {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationAsync: invalid producer");
            return -2;
        }
    }

    /**
     * Blocking counterpart of getNotificationAsync; returns null for an empty or unknown producer.
     * The base overload takes needToBeContinue before the bounds, unlike the async one.
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(String packageName, String modulePath) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationSync: invalid producer pkg name");
            return null;
        } else if (this.checkProducerExistAndNotify(packageName)) {
            Uri uri = NotificationTable.buildTabUri(packageName);
            return this.getNotificationSync(uri, 6102, packageName, modulePath, (String)null, true, System.currentTimeMillis(), -1L, (String)null, (String)null);
        } else {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationSync: invalid producer");
            return null;
        }
    }

    public ArrayList<NotificationTableEntity> getNotificationSync(String packageName, String modulePath, String id) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationSync: invalid producer pkg name");
            return null;
        } else if (this.checkProducerExistAndNotify(packageName)) {
            Uri uri = NotificationTable.buildTabUri(packageName);
            return this.getNotificationSync(uri, 6102, packageName, modulePath, id, true, System.currentTimeMillis(), -1L, (String)null, (String)null);
        } else {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationSync: invalid producer");
            return null;
        }
    }

    /**
     * The int bounds are cast to long before the base call.
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(String packageName, String modulePath, String id, int from, int to) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationSync: invalid producer pkg name");
            return null;
        } else if (this.checkProducerExistAndNotify(packageName)) {
            Uri uri = NotificationTable.buildTabUri(packageName);
            return this.getNotificationSync(uri, 6102, packageName, modulePath, id, true, (long)from, (long)to, (String)null, (String)null);
        } else {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationSync: invalid producer");
            return null;
        }
    }

    public ArrayList<NotificationTableEntity> getNotificationSync(String packageName, String modulePath, String id, long from, long to, String columnName, String order, boolean needToBeContinue) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationSync: invalid producer pkg name");
            return null;
        } else if (this.checkProducerExistAndNotify(packageName)) {
            Uri uri = NotificationTable.buildTabUri(packageName);
            return this.getNotificationSync(uri, 6102, packageName, modulePath, id, needToBeContinue, from, to, columnName, order);
        } else {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationSync: invalid producer");
            return null;
        }
    }

    /**
     * The action builders from here on check only that the producer name is non-empty, skip the
     * producer check, and return the action unexecuted so the caller can chain and run it. Each
     * uses the proxy callback and the producer's table URI; this one queries notifications under
     * reason 6102.
     */
    public NotificationTableQueryAction getNotificationAction(String packageName, String modulePath, String match, boolean needToBeContinue) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "getNotificationAction: invalid producer pkg name");
            return null;
        } else {
            Uri uri = NotificationTable.buildTabUri(packageName);
            return super.getNotificationAction(uri, 6102, this.mDatabaseActionCallBack, packageName, modulePath, match, needToBeContinue);
        }
    }

    /**
     * Queries under reason 5102 with this consumer's package name, as getModuleAsync does.
     */
    public RegisterTableQueryAction getRegisterAction(String packageName, String modulePath, boolean needToBeContinue) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "getRegisterAction: invalid producer pkg name");
            return null;
        } else {
            Uri uri = RegisterTable.buildTabUri(packageName);
            return super.getRegisterAction(uri, 5102, this.mDatabaseActionCallBack, this.mPkgName, modulePath, needToBeContinue);
        }
    }

    /**
     * Insert under reason 1102, the same reason the registration flows use.
     */
    public RegisterTableInsertAction insertRegisterAction(String packageName, String modulePath, String layoutPath, int type, int wakeUpFlag) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "insertRegisterAction: invalid producer pkg name");
            return null;
        } else {
            Uri uri = RegisterTable.buildTabUri(packageName);
            return super.insertRegisterAction(uri, 1102, this.mDatabaseActionCallBack, modulePath, layoutPath, type, wakeUpFlag);
        }
    }

    /**
     * Register row update under reason 3102, as in updateModuleAsync.
     */
    public RegisterTableUpdateAction updateRegisterAction(String packageName, String modulePath) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "updateRegisterAction: invalid producer pkg name");
            return null;
        } else {
            Uri uri = RegisterTable.buildTabUri(packageName);
            return super.updateRegisterAction(uri, 3102, this.mDatabaseActionCallBack, modulePath);
        }
    }

    /**
     * Notification update under reason 4102.
     */
    public NotificationTableUpdateAction updateNotificationAction(String packageName, String modulePath, String match) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "updateNotificationAction: invalid producer pkg name");
            return null;
        } else {
            Uri uri = NotificationTable.buildTabUri(packageName);
            return super.updateNotificationAction(uri, 4102, this.mDatabaseActionCallBack, packageName, modulePath, match);
        }
    }

    /**
     * Notification insert under reason 2102.
     */
    public NotificationTableInsertAction insertNotificationAction(String packageName, String modulePath, String id, String title, String content, int type, long timeStamp, int wakeUp) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "insertNotificationAction: invalid producer pkg name");
            return null;
        } else {
            Uri uri = NotificationTable.buildTabUri(packageName);
            return super.insertNotificationAction(uri, 2102, this.mDatabaseActionCallBack, packageName, modulePath, id, title, content, type, timeStamp, wakeUp);
        }
    }

    /**
     * Notification delete under reason 8102.
     */
    public NotificationTableDeleteAction deleteNotificationAction(String packageName, String modulePath, String match, boolean needPublishResultNow) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "deleteNotificationAction: invalid producer pkg name");
            return null;
        } else {
            Uri uri = NotificationTable.buildTabUri(packageName);
            return super.deleteNotificationAction(uri, 8102, this.mDatabaseActionCallBack, packageName, modulePath, match, needPublishResultNow);
        }
    }

    /**
     * Register row delete under reason 7101, whereas the unregister methods use 7001.
     */
    public RegisterTableDeleteAction deleteRegisterAction(String packageName, String modulePath, boolean needPublishResultNow) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "deleteRegisterAction: invalid producer pkg name");
            return null;
        } else {
            Uri uri = RegisterTable.buildTabUri(packageName);
            return super.deleteRegisterAction(uri, 7101, this.mDatabaseActionCallBack, modulePath, needPublishResultNow);
        }
    }

    /**
     * Runs after the base class disposes and releases everything the manager holds. Module lists
     * are cleared, every observer is unregistered and stripped of its references, the caches and
     * suppression list are emptied, the NuwaApi is disposed and the singleton reference is reset.
     * Each map field is set to null afterwards, and the null checks make the map steps run only
     * once.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (this.mRegisteredModules != null) {
            Iterator<Map.Entry<String, ArrayList<String>>> modulesIterator = this.mRegisteredModules.entrySet().iterator();

            while(modulesIterator.hasNext()) {
                Map.Entry<String, ArrayList<String>> entry = modulesIterator.next();
                entry.getValue().clear();
            }

            this.mRegisteredModules.clear();
            this.mRegisteredModules = null;
        }

        if (this.mNotificationObservers != null) {
            Iterator<Map.Entry<String, NotificationObserver>> notificationIterator = this.mNotificationObservers.entrySet().iterator();

            while(notificationIterator.hasNext()) {
                NotificationObserver observer = notificationIterator.next().getValue();
                AppContextHolder.logInfo("NotificationObserver", "dispose");
                observer.unregister();
                // Dropping the context, handler and module map means a disposed observer no longer
                // holds references to them.
                if (observer.mContext != null) {
                    observer.mContext = null;
                }

                if (observer.mWorkHandler != null) {
                    observer.mWorkHandler = null;
                }

                if (observer.mModuleObservers != null) {
                    observer.mModuleObservers = null;
                }
            }

            this.mNotificationObservers.clear();
            this.mNotificationObservers = null;
        }

        if (this.mRegisterObservers != null) {
            Iterator<Map.Entry<String, RegisterObserver>> registerIterator = this.mRegisterObservers.entrySet().iterator();

            while(registerIterator.hasNext()) {
                RegisterObserver observer = registerIterator.next().getValue();
                AppContextHolder.logInfo("RegisterObserver", "dispose");
                observer.unregister();
                if (observer.mContext != null) {
                    observer.mContext = null;
                }

                if (observer.mWorkHandler != null) {
                    observer.mWorkHandler = null;
                }

                if (observer.mUri != null) {
                    observer.mUri = null;
                }
            }

            this.mRegisterObservers.clear();
            this.mRegisterObservers = null;
        }

        if (this.mRegisterTableEntities != null) {
            Iterator<Map.Entry<String, ConcurrentHashMap<String, RegisterTableEntity>>> entitiesIterator = this.mRegisterTableEntities.entrySet().iterator();

            while(entitiesIterator.hasNext()) {
                entitiesIterator.next().getValue().clear();
            }

            this.mRegisterTableEntities.clear();
            this.mRegisterTableEntities = null;
        }

        if (this.mSuppressNotifications != null) {
            this.mSuppressNotifications.clear();
            this.mSuppressNotifications = null;
        }

        // Disposes the NuwaApi reached through the shared NuwaApiManager, which every
        // ConsumerManager instance uses.
        if (this.mNuwaApiNmanger != null) {
            ((NuwaApi)this.mNuwaApiNmanger.getNuwaApi()).dispose();
        }

        // The next getInstance call with a context builds a new manager.
        mInstance = null;
    }

    /**
     * Runs on the main thread. Base-class messages are handled first, then the three dispatch
     * codes fan out to every ConsumerCallback. Any message whose obj is a MessagePayload is
     * consumed and its payload recycled, even with an unknown code; anything else returns false.
     */
    @Override
    public boolean handleMainThreadMessage(Message msg) {
        if (super.handleMainThreadMessage(msg)) {
            return true;
        } else {
            if (msg.obj != null && msg.obj instanceof MessagePayload) {
                MessagePayload dispatchPayload = (MessagePayload)msg.obj;
                switch(msg.what) {
                case 21001:
                    // arg1 to arg4 carry the package, module path, where clause and entity list,
                    // as filled in by onGetNotificationsDone.
                    this.dispatchNewNotification(dispatchPayload.actionId, (String)dispatchPayload.arg1, (String)dispatchPayload.arg2, (String)dispatchPayload.arg3, (ArrayList)dispatchPayload.arg4);
                    break;
                case 21002:
                    this.dispatchNotificationUpdated(dispatchPayload.actionId, (String)dispatchPayload.arg1, (String)dispatchPayload.arg2, (String)dispatchPayload.arg3, (ArrayList)dispatchPayload.arg4);
                    break;
                case 21003:
                    // Here arg3 is the notification id set by the 6109 work-thread branch, and
                    // actionId is -2 on that path.
                    this.dispatchNotificationRemoved(dispatchPayload.actionId, (String)dispatchPayload.arg1, (String)dispatchPayload.arg2, (Long)dispatchPayload.arg3);
                    break;
                default:
                    AppContextHolder.logInfo("ConsumerManager", "MainThreadHandler handleMessage unexpected event.");
                }

                // Recycled only after every callback has returned, because the callbacks read the
                // unpacked values synchronously.
                dispatchPayload.recycle();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Runs on the work thread. 5103 reloads a producer's module cache; 6105 and 6107 read one
     * changed notification unless it is suppressed; 6109 posts a removal; 8103 handles live data
     * URIs. Any other code reads a module's notifications from the current time onward, with that
     * code as the reason.
     */
    @Override
    public boolean handleWorkThreadMessage(Message msg) {
        if (super.handleWorkThreadMessage(msg)) {
            return true;
        } else {
            if (msg.obj != null && msg.obj instanceof MessagePayload) {
                MessagePayload payload = (MessagePayload)msg.obj;
                ActionProcessor actionProcessor;
                switch(msg.what) {
                // arg1 is the producer package. The module query executes alone under reason 5103,
                // so onGetModulesDone replaces that producer's entity cache.
                case 5103: {
                    String pkgName = (String)payload.arg1;
                    if (TextUtils.isEmpty(pkgName)) {
                        AppContextHolder.logInfo("ConsumerManager", "WorkThreadHandler handleMessage invalid producer pkg name");
                        return false;
                    }

                    actionProcessor = this.getAllProducerModules(pkgName, 5103, (ActionProcessor)null);
                    if (actionProcessor != null) {
                        actionProcessor.executeOnBackgroundThread();
                    }
                    break;
                }
                // arg1 is the notification id, arg2 the package, arg3 the module path, and arg4
                // the trigger passed to the background execution.
                case 6105:
                case 6107: {
                    long id = (Long)payload.arg1;
                    String pkgName = (String)payload.arg2;
                    String modulePath = (String)payload.arg3;
                    int actionTrigger = (Integer)payload.arg4;
                    boolean suppressed;
                    // Only the lookup is done under the lock; the query itself runs outside it.
                    synchronized(this.mSuppressNotifications) {
                        suppressed = this.mSuppressNotifications.contains(id);
                    }
                    if (!suppressed) {
                        // The URI addresses the single notification row by its id.
                        Uri uri = NotificationTable.buildTabUri(pkgName, id);
                        // The message code becomes the query's reason, so onGetNotificationsDone
                        // posts 6105 results as new notifications when non-empty and 6107 results
                        // as updates. Both bounds are -1 here, whereas the default branch starts
                        // from the current time.
                        ActionProcessor getNotificationsProcessor = this.getNotification(uri, msg.what, this.mDatabaseActionCallBack, pkgName, modulePath, (String)null, true, -1L, -1L, (String)null, (String)null, (ActionProcessor)null);
                        if (getNotificationsProcessor != null) {
                            getNotificationsProcessor.executeOnBackgroundThread(actionTrigger);
                        }
                    } else {
                        AppContextHolder.logInfo("ConsumerManager", "WorkThreadHandler handleMessage suppress message");
                    }
                    break;
                }
                // Removal notice. A non-suppressed id is posted to the main thread as 21003 with
                // actionId -2; a suppressed id is removed from the list instead, so suppression
                // hides exactly one removal. Example: after suppressNotification(42), the first
                // removal for 42 reaches no callback and clears 42, and later events for 42 are
                // dispatched normally.
                case 6109: {
                    Long id = (Long)payload.arg1;
                    String pkgName = payload.arg2;
                    String modulePath = (String)payload.arg3;
                    // The check and the removal happen under one lock, so unSuppressNotification
                    // cannot interleave between them.
                    synchronized(this.mSuppressNotifications) {
                        if (!this.mSuppressNotifications.contains(id)) {
                            MessagePayload dispatchPayload = MessagePayload.obtain();
                            dispatchPayload.actionId = -2;
                            dispatchPayload.arg1 = pkgName;
                            dispatchPayload.arg2 = modulePath;
                            dispatchPayload.arg3 = id;
                            this.dispatchMainThreadMessage(21003, dispatchPayload);
                        } else {
                            AppContextHolder.logInfo("ConsumerManager", "WorkThreadHandler handleMessage suppress message");
                            // id is a Long here, so this is remove(Object) by value, not removal
                            // by index.
                            this.mSuppressNotifications.remove(id);
                        }
                    }
                    break;
                }
                case 8103: {
                    // live data change notifications return without recycling the payload
                    if (payload.arg1 instanceof Uri) {
                        String pkgName = payload.arg2;
                        LiveDataManager instance = LiveDataManager.instance;
                        Context context = this.mContext;
                        Uri uri = (Uri)payload.arg1;
                        // The trigger action arrives as the arg_trigger_action query parameter,
                        // and arg2 carries the producer package.
                        String action = uri.getQueryParameter("arg_trigger_action");
                        AppContextHolder.logInfo("LiveDataMananger", "doLiveDataUriNotify : " + uri + ", action = " + action);
                        long liveDataId = -1L;
                        try {
                            // The record id is the URI's last path segment; a URI ending in 7
                            // gives 7.
                            liveDataId = Long.parseLong(uri.getLastPathSegment());
                        } catch (NumberFormatException e) {
                            // a malformed id keeps -1
                        }

                        // A missing id is only logged, and processing continues with -1.
                        if (liveDataId == -1L) {
                            AppContextHolder.logWarning("LiveDataMananger", " id  should not -1. ");
                        }

                        String errorMessage;
                        if (TextUtils.isEmpty(action)) {
                            errorMessage = " empty action!!!!! ";
                        } else {
                            // Any non-empty action other than delete goes to a
                            // NotificationQueryTask on the shared executor, which receives the
                            // action, package, id and URI.
                            if (!"delete".equals(action)) {
                                ExecutorHolder executorHolder = ExecutorHolder.getInstance();
                                NotificationQueryTask queryTask = new NotificationQueryTask(instance, action, context, pkgName, liveDataId, uri);
                                ((ExecutorService)executorHolder.mExecutor).execute(queryTask);
                                return true;
                            }

                            // A delete needs both a schema and an integer cmd query parameter.
                            // Example: a URI ending in /7 with arg_trigger_action=delete, schema=s
                            // and cmd=3 builds a DELETE item for record 7 with cmd 3. A missing
                            // schema or a non-numeric cmd only logs a warning.
                            String schema = uri.getQueryParameter("schema");
                            String cmdParameter = uri.getQueryParameter("cmd");
                            int cmd = -1;
                            try {
                                cmd = Integer.parseInt(cmdParameter);
                            } catch (Exception e) {
                                // a missing or malformed cmd keeps -1
                            }

                            if (cmd != -1 && !TextUtils.isEmpty(schema)) {
                                // The item carries only the record id, package, cmd, schema and
                                // DELETE status. ResultDispatcher delivers it on the main handler
                                // without any query.
                                NuwaLiveDataItem liveDataItem = new NuwaLiveDataItem(0, null);
                                liveDataItem.recordId = liveDataId;
                                liveDataItem.packageName = pkgName;
                                liveDataItem.cmd = cmd;
                                liveDataItem.schema = schema;
                                liveDataItem.setStatus(LiveData.Status.DELETE);
                                ExecutorHolder executorHolder = ExecutorHolder.getInstance();
                                ResultDispatcher resultDispatcher = new ResultDispatcher(instance, liveDataItem);
                                ((Handler)executorHolder.mMainHandler).post(resultDispatcher);
                                return true;
                            }

                            errorMessage = " handle delete notify fail!";
                        }

                        AppContextHolder.logWarning("LiveDataMananger", errorMessage);
                        // A failed live data notice still counts as handled.
                        return true;
                    }

                    // The payload holds no URI, so the message is declined.
                    AppContextHolder.logWarning("ConsumerManager", "WorkThreadHandler handleMessage invalid live data");
                    return false;
                }
                // arg2 and arg3 carry the package and module path. The query starts at the current
                // time with -1 as the upper bound and uses the message code as its reason.
                default: {
                    String pkgName = (String)payload.arg2;
                    String modulePath = (String)payload.arg3;
                    actionProcessor = this.getNotification(NotificationTable.buildTabUri(pkgName), msg.what, this.mDatabaseActionCallBack, pkgName, modulePath, (String)null, true, System.currentTimeMillis(), -1L, (String)null, (String)null, (ActionProcessor)null);
                    if (actionProcessor != null) {
                        actionProcessor.executeOnBackgroundThread();
                    }
                }
                }

                // Reached by every branch that does not return early.
                payload.recycle();
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public String getTag() {
        return "ConsumerManager";
    }

    /**
     * Each call returns a new inner proxy bound to this manager, so its callbacks reach this
     * instance's caches and dispatch methods.
     */
    @Override
    public DatabaseActionCallBack getDatabaseActionCallBackProxy() {
        return this.new ConsumerDatabaseActionCallBackProxy();
    }

    /**
     * Returns the producer's NotificationObserver. On first use it creates and caches one with a
     * zero counter, an empty module map, and the manager's context and work handler.
     */
    private NotificationObserver getNotificationObserver(String packageName) {
        NotificationObserver observer = (NotificationObserver)this.mNotificationObservers.get(packageName);
        if (observer == null) {
            Context context = this.mContext;
            Handler workHandler = this.mWorkHandler;
            observer = new NotificationObserver(null);
            observer.mCount = new AtomicInteger();
            observer.mContext = context;
            observer.mProducerPkgName = packageName;
            observer.mWorkHandler = workHandler;
            observer.mModuleObservers = new HashMap<>();
            this.mNotificationObservers.put(packageName, observer);
        }

        return observer;
    }

    /**
     * Returns the producer's RegisterObserver, creating one on first use bound to the producer's
     * register table URI. Callers start it with register() and stop it with unregister().
     */
    private RegisterObserver getRegisterObserver(String packageName) {
        RegisterObserver observer = (RegisterObserver)this.mRegisterObservers.get(packageName);
        if (observer == null) {
            Context context = this.mContext;
            Handler workHandler = this.mWorkHandler;
            observer = new RegisterObserver(null);
            observer.mContext = context;
            observer.mProducerPkgName = packageName;
            observer.mWorkHandler = workHandler;
            observer.mUri = RegisterTable.buildTabUri(packageName);
            this.mRegisterObservers.put(packageName, observer);
        }

        return observer;
    }

    /**
     * Returns the producer's live module list, creating an empty one on first use. Callers change
     * it in place, so changes show in mRegisteredModules without another put.
     */
    private ArrayList<String> getRegisteredModuleList(String packageName) {
        ArrayList<String> modules = (ArrayList)this.mRegisteredModules.get(packageName);
        if (modules == null) {
            modules = new ArrayList();
            this.mRegisteredModules.put(packageName, modules);
        }

        return (ArrayList)modules;
    }

    /**
     * Returns the producer's module-path-to-entity cache, creating an empty one on first use,
     * including for lookups from createAndBindCard.
     */
    private ConcurrentHashMap<String, RegisterTableEntity> getRegisterTableEntitiesMap(String packageName) {
        ConcurrentHashMap<String, RegisterTableEntity> modulePathToEntityCache = (ConcurrentHashMap)this.mRegisterTableEntities.get(packageName);
        if (modulePathToEntityCache == null) {
            modulePathToEntityCache = new ConcurrentHashMap();
            this.mRegisterTableEntities.put(packageName, modulePathToEntityCache);
        }

        return modulePathToEntityCache;
    }

    /**
     * Passes straight to the shared NuwaApi.
     */
    public void releaseCard(long id) {
        ((NuwaApi)this.mNuwaApiNmanger.getNuwaApi()).releaseCard(id);
    }

    public void releaseAllCards() {
        ((NuwaApi)this.mNuwaApiNmanger.getNuwaApi()).releaseAllCards();
    }

    public void releaseOtherCardsExcept(long id) {
        ((NuwaApi)this.mNuwaApiNmanger.getNuwaApi()).releaseOtherCardsExcept(id);
    }

    /**
     * Builds a card for a notification. The layout path comes from the cached register entity of
     * the notification's module, and the content from the notification's JSON. Returns null when
     * the entity, its producer or its module path is missing, when no register entity is cached
     * for that module, or when context is null.
     */
    public View createAndBindCard(Context context, ViewGroup container, NotificationTableEntity notificationTableEntity) {
        String errorMessage = "";
        if (notificationTableEntity == null) {
            errorMessage = "createAndBindCard: notificationTableEntity null";
            AppContextHolder.logInfo("ConsumerManager", errorMessage);
            return null;
        } else if (TextUtils.isEmpty(notificationTableEntity.mProducerPkgName)) {
            errorMessage = "createAndBindCard: producer pkg null";
            AppContextHolder.logInfo("ConsumerManager", errorMessage);
            return null;
        } else if (TextUtils.isEmpty(notificationTableEntity.mModulePath)) {
            errorMessage = "createAndBindCard: module path null";
            AppContextHolder.logInfo("ConsumerManager", errorMessage);
            return null;
        } else {
            ConcurrentHashMap<String, RegisterTableEntity> modulePathToEntityCache = this.getRegisterTableEntitiesMap(notificationTableEntity.mProducerPkgName);
            RegisterTableEntity registerTableEntity = (RegisterTableEntity)modulePathToEntityCache.get(notificationTableEntity.mModulePath);
            // Only the registration flows and 5103 module queries fill the cache, so a
            // notification from a module never queried here has no layout. The cache is logged to
            // show which paths are known.
            if (registerTableEntity == null) {
                AppContextHolder.logInfo("ConsumerManager", "createAndBindCard: registerTableEntity is null");
                Iterator<Map.Entry<String, RegisterTableEntity>> it = modulePathToEntityCache.entrySet().iterator();

                while(it.hasNext()) {
                    Map.Entry<String, RegisterTableEntity> entry = it.next();
                    AppContextHolder.logInfo("ConsumerManager", "  registerTableEntitiesMap info key=" + (String)entry.getKey() + ", value=" + entry.getValue());
                }

                return null;
            } else {
                NuwaApi nuwaApi = (NuwaApi)this.mNuwaApiNmanger.getNuwaApi();
                View view = null;
                if (context == null) {
                    AppContextHolder.logInfo("NuwaApi", "createAndBindCard: context is null");
                } else {
                    AppContextHolder.logInfo("NuwaApi", "createAndBindCard: registerTableEntity: registerTableEntity=" + registerTableEntity + ", notificationTableEntity=" + notificationTableEntity);
                    // The notification's id is passed as the card id, along with the cached layout
                    // path and the notification's JSON content.
                    view = nuwaApi.createAndBindCard(context, container, notificationTableEntity.mId, registerTableEntity.mNuwaLayoutPath, notificationTableEntity.mNuwaJsonContent, notificationTableEntity);
                }
                return view;
            }
        }
    }

    /**
     * Builds a card for a LiveData item from the item's own layout path, so no register entity
     * cache is needed. Returns null for a null item, an empty package or a null context, and
     * throws NullPointerException when the item's data string is null.
     */
    public NuwaView createAndBindCard(Context context, ViewGroup container, LiveData liveData) {
        String errorMessage = "";
        if (liveData == null) {
            errorMessage = "createAndBindCard: liveData null";
            AppContextHolder.logInfo("ConsumerManager", errorMessage);
            return null;
        } else if (TextUtils.isEmpty(liveData.getPackageName())) {
            errorMessage = "createAndBindCard: producer pkg null";
            AppContextHolder.logInfo("ConsumerManager", errorMessage);
            return null;
        } else {
            NuwaApi nuwaApiManager = (NuwaApi)this.mNuwaApiNmanger.getNuwaApi();
            if (context == null) {
                AppContextHolder.logInfo("NuwaApi", "createAndBindCard: context is null");
                return null;
            }

            String dataAsString = liveData.getDataAsString();
            if (dataAsString == null) {
                throw new NullPointerException("createAndBindCard livedata = null!!!");
            }

            View card = nuwaApiManager.createAndBindCard(context, container, liveData.getId(), liveData.getNuwaLayoutPath(), dataAsString, (NotificationTableEntity)null);
            // The tag records the package, schema, data and cmd of the bound item. It is set on
            // the container only when a card view was created, but the returned NuwaView carries
            // it either way, even with a null card.
            NuwaTag nuwaTag = new NuwaTag(liveData.getPackageName(), liveData.getSchema(), dataAsString, liveData.getCmd());
            if (card != null) {
                container.setTag(nuwaTag);
            }

            return new NuwaView(card, nuwaTag);
        }
    }

    /**
     * Passes the notification straight to the shared NuwaApi.
     */
    public void updateCardContent(NotificationTableEntity notificationTableEntity) {
        ((NuwaApi)this.mNuwaApiNmanger.getNuwaApi()).updateCardContent(notificationTableEntity);
    }

    public ConsumerExceptionHandler getConsumerExceptionHandler() {
        // While no handler is set, the fallback only logs the pending count.
        return this.mConsumerExceptionHandler == null ? (ConsumerExceptionHandler) count -> AppContextHolder.logWarning("ConsumerManager", "tooHeavyFetch: pending=" + count) : this.mConsumerExceptionHandler;
    }

    /**
     * Passing null restores the logging fallback.
     */
    public void setConsumerExceptionHandler(ConsumerExceptionHandler handler) {
        this.mConsumerExceptionHandler = handler;
    }

    /**
     * Hides a notification id from callbacks. Query results drop it through
     * filterSuppressNotifications, work-thread reads for 6105 and 6107 skip it, and the first
     * removal notice for it consumes the entry. Adding an id a second time has no effect.
     */
    public void suppressNotification(long id) {
        AppContextHolder.logInfo("ConsumerManager", "suppressNotification: id=" + id);
        synchronized(this.mSuppressNotifications) {
            if (!this.mSuppressNotifications.contains(id)) {
                this.mSuppressNotifications.add(id);
            } else {
                AppContextHolder.logInfo("ConsumerManager", "suppressNotification: already included");
            }

        }
    }

    /**
     * Lets a suppressed id through again; an id not in the list is only logged.
     */
    public void unSuppressNotification(long id) {
        AppContextHolder.logInfo("ConsumerManager", "unSuppressNotification: id=" + id);
        synchronized(this.mSuppressNotifications) {
            if (this.mSuppressNotifications.contains(id)) {
                // The long argument boxes to Long, so this calls remove(Object) and removes by
                // value rather than by index.
                this.mSuppressNotifications.remove(id);
            } else {
                AppContextHolder.logInfo("ConsumerManager", "unSuppressNotification: already excluded");
            }

        }
    }

    private void suppressNotification(String packageName, String modulePath, String triggerUrl, long id) {
    }

    /**
     * Builds a query of every module in the producer's register table, with the proxy callback and
     * the given reason, chained after before. An empty or unknown producer returns before
     * unchanged, which may be null.
     */
    private ActionProcessor getAllProducerModules(String packageName, int triggeredReason, ActionProcessor before) {
        if (TextUtils.isEmpty(packageName)) {
            AppContextHolder.logInfo("ConsumerManager", "getAllProducerModules: invalid producer pkg name");
            return before;
        } else if (this.checkProducerExistAndNotify(packageName)) {
            return RegisterTableQueryAction.create(this.mContext, RegisterTable.buildTabUri(packageName), triggeredReason, this.mDatabaseActionCallBack, 0, packageName, null, false).after(before);
        } else {
            AppContextHolder.logInfo("ConsumerManager", "getAllProducerModules: invalid producer");
            return before;
        }
    }

    /**
     * Removes in place every entity whose id is in the suppression list, holding the list's lock
     * for the whole pass so ids cannot change midway.
     */
    private void filterSuppressNotifications(ArrayList<NotificationTableEntity> entities) {
        synchronized(this.mSuppressNotifications) {
            AppContextHolder.logInfo("ConsumerManager", "filterSuppressNotifications: entities=" + entities + ",mSuppressNotifications=" + this.mSuppressNotifications);
            Iterator<NotificationTableEntity> iterator = entities.iterator();

            while(iterator.hasNext()) {
                NotificationTableEntity entity = iterator.next();
                if (this.mSuppressNotifications.contains(entity.mId)) {
                    iterator.remove();
                }
            }

            AppContextHolder.logInfo("ConsumerManager", "filterSuppressNotifications: done entities" + entities);
        }
    }

    /**
     * Calls onNewNotification on each registered callback on the caller's thread while holding the
     * mObservers lock; handleMainThreadMessage calls it on the main thread.
     */
    public void dispatchNewNotification(int retCode, String pkgName, String module, String where, ArrayList<NotificationTableEntity> entities) {
        synchronized(this.mObservers) {
            Iterator callbackIterator = this.mObservers.iterator();

            while(callbackIterator.hasNext()) {
                ConsumerCallback callback = (ConsumerCallback)callbackIterator.next();
                callback.onNewNotification(retCode, pkgName, module, where, entities);
            }

        }
    }

    /**
     * The same fan-out, for onNotificationUpdated.
     */
    public void dispatchNotificationUpdated(int retCode, String pkgName, String module, String where, ArrayList<NotificationTableEntity> entities) {
        synchronized(this.mObservers) {
            Iterator callbackIterator = this.mObservers.iterator();

            while(callbackIterator.hasNext()) {
                ConsumerCallback callback = (ConsumerCallback)callbackIterator.next();
                callback.onNotificationUpdated(retCode, pkgName, module, where, entities);
            }

        }
    }

    /**
     * The same fan-out, for onNotificationRemoved with a single id.
     */
    public void dispatchNotificationRemoved(int retCode, String pkgName, String module, long id) {
        synchronized(this.mObservers) {
            Iterator callbackIterator = this.mObservers.iterator();

            while(callbackIterator.hasNext()) {
                ConsumerCallback callback = (ConsumerCallback)callbackIterator.next();
                callback.onNotificationRemoved(retCode, pkgName, module, id);
            }

        }
    }

    /**
     * Callback proxy handed to the database actions. It adds suppression filtering and routing by
     * reason for notification reads, and a cache refresh for 5103 module reads; all other results
     * go to the base proxy.
     */
    public class ConsumerDatabaseActionCallBackProxy extends BaseManager<ConsumerManager, ConsumerCallback>.DatabaseActionCallBackProxy {
        public ConsumerDatabaseActionCallBackProxy() {
            super();
        }

        private void calcNotificationsAndRefresh(LongSparseArray<NotificationTableEntity> cachedArray, ArrayList<NotificationTableEntity> entities, ArrayList<NotificationTableEntity> insertedEntities, ArrayList<NotificationTableEntity> updatedEntities, ArrayList<NotificationTableEntity> deleteEntities, ArrayList<Long> suppressNotifications) {
            Iterator<NotificationTableEntity> entityIterator = entities.iterator();

            while(entityIterator.hasNext()) {
                NotificationTableEntity entity = entityIterator.next();
                NotificationTableEntity cachedEntity = (NotificationTableEntity)cachedArray.get(entity.mId);
                cachedArray.remove(entity.mId);
                if (!suppressNotifications.contains(entity.mId)) {
                    if (cachedEntity == null) {
                        insertedEntities.add(entity);
                    } else if (!cachedEntity.equals(entity)) {
                        updatedEntities.add(entity);
                    }
                }
            }

            AppContextHolder.logInfo("ConsumerManager", "calcNotificationsAndRefresh: insertedEntities=" + insertedEntities);
            AppContextHolder.logInfo("ConsumerManager", "calcNotificationsAndRefresh: updatedEntities=" + updatedEntities);

            for(int i = 0; i < cachedArray.size(); ++i) {
                deleteEntities.add((NotificationTableEntity)cachedArray.valueAt(i));
            }

            AppContextHolder.logInfo("ConsumerManager", "calcNotificationsAndRefresh: deleteEntities=" + deleteEntities);
            cachedArray.clear();
            Iterator<NotificationTableEntity> refreshIterator = entities.iterator();

            while(refreshIterator.hasNext()) {
                NotificationTableEntity entity = refreshIterator.next();
                cachedArray.put(entity.mId, entity);
            }

            AppContextHolder.logInfo("ConsumerManager", "calcNotificationsAndRefresh: cachedArray=" + cachedArray);
        }

        @Override
        public void onInsertNotificationDone(int retCode, int reason, String packageName, String modulePath, String id, Uri uri) {
            super.onInsertNotificationDone(retCode, reason, packageName, modulePath, id, uri);
        }

        @Override
        public void onUpdateNotificationDone(int retCode, int reason, String packageName, String modulePath, String id, int result) {
            super.onUpdateNotificationDone(retCode, reason, packageName, modulePath, id, result);
        }

        /**
         * Filters suppressed ids out of the list in place, then routes by reason. 6103 and 6105
         * become new-notification messages when anything is left; 6104, 6106, 6107, 6108 and 6110
         * become update messages even when the list is empty; 6109 is dropped. Any other reason,
         * such as 6102 from getNotificationAsync, goes to dispatchGetNotificationsDone directly.
         */
        @Override
        public void onGetNotificationsDone(int retCode, int reason, String packageName, String modulePath, String where, ArrayList<NotificationTableEntity> entities) {
            StringBuilder msg = new StringBuilder();
            msg.append("onGetNotificationsDone: actionId=").append(retCode).append(",triggeredReason=").append(reason).append(",producerPkgName=").append(packageName).append(",modulePath=").append(modulePath).append(",notificationId=").append(where).append(",entities=").append(entities);
            AppContextHolder.logInfo("ConsumerManager", msg.toString());
            ConsumerManager.this.filterSuppressNotifications(entities);
            MessagePayload dispatchPayload;
            switch(reason) {
            case 6103:
            case 6105:
                dispatchPayload = MessagePayload.obtain();
                // Example: a 6103 read of three notifications, one of them suppressed, dispatches
                // the other two; if all three were suppressed, nothing is dispatched.
                if (entities.size() > 0) {
                    AppContextHolder.logInfo("ConsumerManager", "onGetNotificationsDone: start dispatch new notification");
                    dispatchPayload.actionId = retCode;
                    dispatchPayload.arg1 = packageName;
                    dispatchPayload.arg2 = modulePath;
                    dispatchPayload.arg3 = where;
                    dispatchPayload.arg4 = entities;
                    // Handed to the main thread, where handleMainThreadMessage calls
                    // dispatchNewNotification and then recycles the payload.
                    ConsumerManager.this.dispatchMainThreadMessage(21001, dispatchPayload);
                } else {
                    AppContextHolder.logInfo("ConsumerManager", "onGetNotificationsDone: bail out as there is no notification");
                }
                break;
            case 6104:
            case 6106:
            case 6107:
            case 6108:
            case 6110:
                dispatchPayload = MessagePayload.obtain();
                AppContextHolder.logInfo("ConsumerManager", "onGetNotificationsDone: start dispatch update notification");
                dispatchPayload.actionId = retCode;
                dispatchPayload.arg1 = packageName;
                dispatchPayload.arg2 = modulePath;
                dispatchPayload.arg3 = where;
                dispatchPayload.arg4 = entities;
                // Posted as 21002, so callbacks get onNotificationUpdated on the main thread.
                ConsumerManager.this.dispatchMainThreadMessage(21002, dispatchPayload);
                break;
            // No dispatch for 6109, because the work-thread handler posts removals itself.
            case 6109:
                break;
            default:
                // Delivered on the current thread, without a main-thread message.
                ConsumerManager.this.dispatchGetNotificationsDone(retCode, reason, packageName, modulePath, where, entities);
            }

        }

        @Override
        public void onDeleteNotificationDone(int retCode, int reason, String packageName, String modulePath, String where, int noteDeleted) {
            super.onDeleteNotificationDone(retCode, reason, packageName, modulePath, where, noteDeleted);
        }

        @Override
        public void onRegisterModuleDone(int retCode, int reason, int wakeUpFlag, String packageName, String modulePath, Uri uri) {
            super.onRegisterModuleDone(retCode, reason, wakeUpFlag, packageName, modulePath, uri);
        }

        @Override
        public void onUpdateModuleDone(int retCode, int reason, int wakeUpFlag, String packageName, String modulePath, int moduleUpdated) {
            super.onUpdateModuleDone(retCode, reason, wakeUpFlag, packageName, modulePath, moduleUpdated);
        }

        @Override
        public void onUnregisterModuleDone(int retCode, int reason, int wakeUpFlag, String packageName, String modulePath, int moduleDeleted) {
            super.onUnregisterModuleDone(retCode, reason, wakeUpFlag, packageName, modulePath, moduleDeleted);
        }

        /**
         * Only reason 5103 is handled here, by replacing the producer's register entity cache with
         * the result; every other reason is forwarded to dispatchGetModulesDone.
         */
        @Override
        public void onGetModulesDone(int retCode, int reason, int wakeUpFlag, String packageName, String modulePath, ArrayList<RegisterTableEntity> entities) {
            AppContextHolder.logInfo("ConsumerManager", "onGetModulesDone: actionId=" + retCode + ",triggeredReason=" + reason + ",type=" + wakeUpFlag + ",pkgName=" + packageName + ",modulePath=" + modulePath + ",entities=" + entities);
            switch(reason) {
            case 5101:
            case 5102:
            default:
                ConsumerManager.this.dispatchGetModulesDone(retCode, reason, wakeUpFlag, packageName, modulePath, entities);
                break;
            case 5103:
                ConcurrentHashMap<String, RegisterTableEntity> modulePathToEntityCache = ConsumerManager.this.getRegisterTableEntitiesMap(packageName);
                // Cleared first, so modules gone from the register table no longer resolve in
                // createAndBindCard. Example: a cache holding {a, b} and a result of {b, c} leave
                // {b, c}.
                modulePathToEntityCache.clear();
                Iterator<RegisterTableEntity> entityIterator = entities.iterator();

                while(entityIterator.hasNext()) {
                    RegisterTableEntity entity = entityIterator.next();
                    modulePathToEntityCache.put(entity.mModulePath, entity);
                }

                AppContextHolder.logInfo("ConsumerManager", " update registerTableEntitiesMap by onGetModulesDone()");
                Iterator<Map.Entry<String, RegisterTableEntity>> it = modulePathToEntityCache.entrySet().iterator();

                while(it.hasNext()) {
                    Map.Entry<String, RegisterTableEntity> entry = it.next();
                    AppContextHolder.logInfo("ConsumerManager", "  registerTableEntitiesMap info key=" + (String)entry.getKey() + ", value=" + entry.getValue());
                }
            }

        }
    }
}
