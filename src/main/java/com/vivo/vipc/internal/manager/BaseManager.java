/*
 * Base of the vipc managers that talk to a producer's content provider. Construction starts a
 * private work thread and binds a second handler to the callback looper. Subclasses receive
 * messages through the two overridable handle methods. The action builders create insert, update,
 * query and delete actions on the register and notification tables. Async variants pass the proxy
 * callback, which re-posts each result to the callback looper and fans it out to every registered
 * observer that implements DatabaseActionCallBack. Sync variants pass no callback and run on the
 * calling thread. The observer list is shared across threads and guarded by its own monitor.
 * dispose ends the work thread.
 */
package com.vivo.vipc.internal.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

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
import com.vivo.vipc.common.utils.BuildInfo;

import common.AppContextHolder;
import message.MessagePayload;

import java.util.ArrayList;

/**
 * Common part of the vipc managers: the calling package, a work thread for change messages, the
 * callback thread (the given looper, else the main looper), the registered callbacks and the
 * builders of the database actions on a producer's tables. Results of generic queries go to the
 * callbacks that are DatabaseActionCallBacks, on the callback thread.
 *
 * @param <M> the manager type
 * @param <C> the callback type
 */
public abstract class BaseManager<M extends BaseManager<M, C>, C> {
    /**
     * Stored as given; the constructor does not convert it to the application context.
     */
    protected final Context mContext;
    protected final String mPkgName;
    protected final int mRole;
    protected final HandlerThread mWorkThread;
    protected final Handler mWorkHandler;
    /**
     * Despite its name, it is bound to the callback looper chosen in the constructor, which is the
     * main looper only when none is given.
     */
    protected final Handler mMainHandler;
    /**
     * Guarded by its own monitor, because registration and dispatch snapshots can run on different
     * threads.
     */
    protected final ArrayList<C> mObservers = new ArrayList<>();
    /**
     * Built once in the constructor, so every async action of this manager reports through the
     * same proxy.
     */
    protected final DatabaseActionCallBack mDatabaseActionCallBack;

    protected BaseManager(Context context, int role, Looper callbackLooper, String pkgName) {
        mContext = context;
        mRole = role;
        // A null pkgName falls back to the package of the given context. This value is written as
        // the owner of register rows and of the rows that unregister and update act on.
        mPkgName = pkgName != null ? pkgName : BuildInfo.getPackageName(context);
        mWorkThread = new HandlerThread(getTag() + "-work");
        // The thread must be started before getLooper is called. A HandlerThread that is not alive
        // returns a null looper, and the Handler constructor would then fail.
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper(), this::handleWorkThreadMessage);
        mMainHandler = new Handler(callbackLooper != null ? callbackLooper : Looper.getMainLooper(), this::handleMainThreadMessage);
        // This overridable method runs inside the base constructor. An override therefore executes
        // before the subclass's own fields are initialised.
        mDatabaseActionCallBack = getDatabaseActionCallBackProxy();
    }

    public abstract String getTag();

    public DatabaseActionCallBack getDatabaseActionCallBackProxy() {
        return new DatabaseActionCallBackProxy();
    }

    public Handler getWorkHandler() {
        return mWorkHandler;
    }

    public void registerCallback(C callback) {
        synchronized (mObservers) {
            // Null is ignored, and a callback already present (by equals) is not added twice, so
            // each observer gets a result at most once.
            if (callback != null && !mObservers.contains(callback)) {
                mObservers.add(callback);
            }
        }
    }

    public void unregisterCallback(C callback) {
        synchronized (mObservers) {
            // Removing an absent callback is a no-op.
            mObservers.remove(callback);
        }
    }

    public void dispose() {
        synchronized (mObservers) {
            // Async results posted to the callback looper before this point still run, but they
            // take their snapshot at run time. They then find no observers and reach nobody.
            mObservers.clear();
        }
        // quitSafely lets messages that are already due finish, then stops the thread. Later sends
        // to mWorkHandler are dropped, and the manager cannot be restarted.
        mWorkThread.quitSafely();
    }

    public boolean handleMainThreadMessage(Message msg) {
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler. Subclasses override this to consume their message codes.
        return false;
    }

    public boolean handleWorkThreadMessage(Message msg) {
        return false;
    }

    /**
     * True when the producer's provider is installed; logged otherwise.
     */
    public boolean checkProducerExistAndNotify(String producerPkgName) {
        // The authority checked is the producer's package name plus the shared suffix. For
        // example, producer p yields the authority p followed by AUTHORITY_SUFFIX.
        boolean exist = VipcDbConstants.checkProviderExist(mContext, producerPkgName + VipcDbConstants.AUTHORITY_SUFFIX);
        if (!exist) {
            AppContextHolder.warn(getTag(), "producer not installed: " + producerPkgName);
        }
        return exist;
    }

    public void dispatchMainThreadMessage(int what, MessagePayload payload) {
        // The payload travels as the message's obj and is handled by handleMainThreadMessage on
        // the callback looper.
        mMainHandler.obtainMessage(what, payload).sendToTarget();
    }

    public void dispatchGetNotificationsDone(final int actionId, final int reason, final String pkgName, final String modulePath, final String notificationId, final ArrayList<NotificationTableEntity> entities) {
        mMainHandler.post(() -> {
            // The observer snapshot is taken when the runnable runs, not when it is posted. A
            // callback registered in between still receives this result.
            for (DatabaseActionCallBack callBack : databaseCallbacks()) {
                callBack.onGetNotificationsDone(actionId, reason, pkgName, modulePath, notificationId, entities);
            }
        });
    }

    public void dispatchGetModulesDone(final int actionId, final int reason, final int wakeUpFlag, final String pkgName, final String modulePath, final ArrayList<RegisterTableEntity> entities) {
        mMainHandler.post(() -> {
            for (DatabaseActionCallBack callBack : databaseCallbacks()) {
                callBack.onGetModulesDone(actionId, reason, wakeUpFlag, pkgName, modulePath, entities);
            }
        });
    }

    private ArrayList<DatabaseActionCallBack> databaseCallbacks() {
        // A copy is built under the lock so that callbacks run without holding it. A callback may
        // register or unregister during dispatch without a ConcurrentModificationException.
        ArrayList<DatabaseActionCallBack> result = new ArrayList<>();
        synchronized (mObservers) {
            for (C callback : mObservers) {
                if (callback instanceof DatabaseActionCallBack) {
                    result.add((DatabaseActionCallBack) callback);
                }
            }
        }
        return result;
    }

    // ---- action builders; each returns the new tail of the chain that ends with before ----

    public ActionProcessor registerModule(Uri uri, int reason, DatabaseActionCallBack callBack, String modulePath, String layoutPath, int wakeUpFlag, int type, ActionProcessor before) {
        // insertRegisterAction takes type before wakeUpFlag, the reverse of this method's
        // parameter order.
        return insertRegisterAction(uri, reason, callBack, modulePath, layoutPath, type, wakeUpFlag).after(before);
    }

    public ActionProcessor getNotification(Uri uri, int reason, DatabaseActionCallBack callBack, String pkgName, String modulePath, String notificationId, boolean needToBeContinue, long from, long to, String columnName, String order, ActionProcessor before) {
        return new NotificationTableQueryAction(mContext, uri, reason, callBack, pkgName, modulePath, notificationId, needToBeContinue, from, to, columnName, order).after(before);
    }

    public ActionProcessor unregisterModule(Uri uri, int reason, DatabaseActionCallBack callBack, String modulePath, boolean needToBeContinue, ActionProcessor before) {
        return new RegisterTableDeleteAction(mContext, uri, reason, callBack, mPkgName, modulePath, needToBeContinue).after(before);
    }

    public int unregisterModuleAsync(Uri uri, int reason, String modulePath, boolean needToBeContinue) {
        // Passing the proxy routes the outcome to the registered observers on the callback looper.
        // The returned int is whatever executeOnBackgroundThread reports.
        return unregisterModule(uri, reason, mDatabaseActionCallBack, modulePath, needToBeContinue, null).executeOnBackgroundThread();
    }

    public int unregisterModuleSync(Uri uri, int reason, String modulePath, boolean needToBeContinue) {
        // No callback is attached, so nothing is dispatched to observers. The result is read from
        // executeOnCurrentThread and unboxed, which requires that result to be a non-null Integer.
        return (Integer) unregisterModule(uri, reason, null, modulePath, needToBeContinue, null).executeOnCurrentThread();
    }

    public int updateModuleAsync(Uri uri, int reason, String modulePath, String layoutPath, int wakeUpFlag) {
        return new RegisterTableUpdateAction(mContext, uri, reason, mDatabaseActionCallBack, mPkgName, modulePath, layoutPath, wakeUpFlag).executeOnBackgroundThread();
    }

    public int updateModuleSync(Uri uri, int reason, String modulePath, String layoutPath, int wakeUpFlag) {
        return (Integer) new RegisterTableUpdateAction(mContext, uri, reason, null, mPkgName, modulePath, layoutPath, wakeUpFlag).executeOnCurrentThread();
    }

    public int getModuleAsync(Uri uri, int reason, String pkgName, String modulePath, boolean needToBeContinue) {
        return RegisterTableQueryAction.create(mContext, uri, reason, mDatabaseActionCallBack, 0, pkgName, modulePath, needToBeContinue).executeOnBackgroundThread();
    }

    @SuppressWarnings("unchecked")
    public ArrayList<RegisterTableEntity> getModuleSync(Uri uri, int reason, String pkgName, String modulePath, boolean needToBeContinue) {
        // The synchronous query returns the rows directly instead of reporting them through
        // onGetModulesDone.
        return (ArrayList<RegisterTableEntity>) RegisterTableQueryAction.create(mContext, uri, reason, null, 0, pkgName, modulePath, needToBeContinue).executeOnCurrentThread();
    }

    public int getNotificationAsync(Uri uri, int reason, String pkgName, String modulePath, String notificationId, long from, long to, String columnName, String order, boolean needToBeContinue) {
        return getNotification(uri, reason, mDatabaseActionCallBack, pkgName, modulePath, notificationId, needToBeContinue, from, to, columnName, order, null).executeOnBackgroundThread();
    }

    @SuppressWarnings("unchecked")
    public ArrayList<NotificationTableEntity> getNotificationSync(Uri uri, int reason, String pkgName, String modulePath, String notificationId, boolean needToBeContinue, long from, long to, String columnName, String order) {
        return (ArrayList<NotificationTableEntity>) getNotification(uri, reason, null, pkgName, modulePath, notificationId, needToBeContinue, from, to, columnName, order, null).executeOnCurrentThread();
    }

    public NotificationTableQueryAction getNotificationAction(Uri uri, int reason, DatabaseActionCallBack callBack, String pkgName, String modulePath, String notificationId, boolean needToBeContinue) {
        // This is the same query that getNotification builds, but with from and to set to -1 and
        // no sort column or order.
        return new NotificationTableQueryAction(mContext, uri, reason, callBack, pkgName, modulePath, notificationId, needToBeContinue, -1L, -1L, null, null);
    }

    public RegisterTableQueryAction getRegisterAction(Uri uri, int reason, DatabaseActionCallBack callBack, String pkgName, String modulePath, boolean needToBeContinue) {
        return RegisterTableQueryAction.create(mContext, uri, reason, callBack, 0, pkgName, modulePath, needToBeContinue);
    }

    public RegisterTableInsertAction insertRegisterAction(Uri uri, int reason, DatabaseActionCallBack callBack, String modulePath, String layoutPath, int type, int wakeUpFlag) {
        return new RegisterTableInsertAction(mContext, uri, reason, callBack, mPkgName, modulePath, layoutPath, wakeUpFlag, type);
    }

    public RegisterTableUpdateAction updateRegisterAction(Uri uri, int reason, DatabaseActionCallBack callBack, String modulePath) {
        // The layout path is null and the wake-up flag is -1. Callers are expected to fill in the
        // values they change.
        return new RegisterTableUpdateAction(mContext, uri, reason, callBack, mPkgName, modulePath, null, -1);
    }

    public NotificationTableUpdateAction updateNotificationAction(Uri uri, int reason, DatabaseActionCallBack callBack, String pkgName, String modulePath, String notificationId) {
        // The module path goes into the uri as well as into the action, so the provider can notify
        // that module's observers.
        return new NotificationTableUpdateAction(mContext, withModulePath(uri, modulePath), reason, callBack, pkgName, modulePath, notificationId);
    }

    /**
     * The content goes to nuwa_json_content, the title to reserved_txt3, the time stamp to
     * created/updated time and the wake-up flag to reserved_int3.
     */
    public NotificationTableInsertAction insertNotificationAction(Uri uri, int reason, DatabaseActionCallBack callBack, String pkgName, String modulePath, String notificationId, String title, String content, int type, long timeStamp, int wakeUp) {
        NotificationTableInsertAction action = new NotificationTableInsertAction(mContext, withModulePath(uri, modulePath), reason, callBack, pkgName, modulePath, notificationId);
        // One timeStamp feeds both the built updated time and the raw created_time below. A
        // freshly inserted row therefore starts with both times equal.
        action.beginBuildEntity().setNuwaJsonContent(content).setReservedText3(title).setType(type).setUpdatedTime(timeStamp);
        action.mValues.put("created_time", timeStamp);
        action.mValues.put("reserved_int3", wakeUp);
        return action;
    }

    public NotificationTableDeleteAction deleteNotificationAction(Uri uri, int reason, DatabaseActionCallBack callBack, String pkgName, String modulePath, String notificationId, boolean needPublishResultNow) {
        // When needPublishResultNow is false, the callback is dropped, so the delete's result goes
        // to no one.
        return new NotificationTableDeleteAction(mContext, withModulePath(uri, modulePath), reason, needPublishResultNow ? callBack : null, pkgName, modulePath, notificationId);
    }

    public RegisterTableDeleteAction deleteRegisterAction(Uri uri, int reason, DatabaseActionCallBack callBack, String modulePath, boolean needPublishResultNow) {
        // Unlike unregisterModule, needToBeContinue is fixed to false here. The row owner is
        // always this manager's package.
        return new RegisterTableDeleteAction(mContext, uri, reason, needPublishResultNow ? callBack : null, mPkgName, modulePath, false);
    }

    /**
     * Adds arg_module_path, so that the provider notifies the module's observers.
     */
    private static Uri withModulePath(Uri uri, String modulePath) {
        // For example, a tab uri with modulePath weather gains ?arg_module_path=weather. A null
        // modulePath leaves the uri unchanged, with no parameter added.
        return modulePath == null ? uri : uri.buildUpon().appendQueryParameter("arg_module_path", modulePath).build();
    }

    /**
     * Hands every result to the callbacks that are DatabaseActionCallBacks, on the callback thread.
     */
    public class DatabaseActionCallBackProxy implements DatabaseActionCallBack {
        /**
         * As an inner class, each proxy belongs to one manager and reads that manager's handler
         * and observer list.
         */
        public DatabaseActionCallBackProxy() {
        }

        private void post(final java.util.function.Consumer<DatabaseActionCallBack> call) {
            // The caller's thread returns at once. Each observer is then invoked on the callback
            // looper with the same arguments.
            mMainHandler.post(() -> {
                for (DatabaseActionCallBack callBack : databaseCallbacks()) {
                    call.accept(callBack);
                }
            });
        }

        @Override
        public void onInsertNotificationDone(int actionId, int reason, String pkgName, String modulePath, String notificationId, Uri uri) {
            post(c -> c.onInsertNotificationDone(actionId, reason, pkgName, modulePath, notificationId, uri));
        }

        @Override
        public void onUpdateNotificationDone(int actionId, int reason, String pkgName, String modulePath, String notificationId, int updated) {
            post(c -> c.onUpdateNotificationDone(actionId, reason, pkgName, modulePath, notificationId, updated));
        }

        @Override
        public void onGetNotificationsDone(int actionId, int reason, String pkgName, String modulePath, String notificationId, ArrayList<NotificationTableEntity> entities) {
            // Get results go through the manager's dispatch methods, which post and fan out in the
            // same way as post above.
            dispatchGetNotificationsDone(actionId, reason, pkgName, modulePath, notificationId, entities);
        }

        @Override
        public void onDeleteNotificationDone(int actionId, int reason, String pkgName, String modulePath, String notificationId, int deleted) {
            post(c -> c.onDeleteNotificationDone(actionId, reason, pkgName, modulePath, notificationId, deleted));
        }

        @Override
        public void onRegisterModuleDone(int actionId, int reason, int wakeUpFlag, String pkgName, String modulePath, Uri uri) {
            post(c -> c.onRegisterModuleDone(actionId, reason, wakeUpFlag, pkgName, modulePath, uri));
        }

        @Override
        public void onUpdateModuleDone(int actionId, int reason, int wakeUpFlag, String pkgName, String modulePath, int updated) {
            post(c -> c.onUpdateModuleDone(actionId, reason, wakeUpFlag, pkgName, modulePath, updated));
        }

        @Override
        public void onUnregisterModuleDone(int actionId, int reason, int wakeUpFlag, String pkgName, String modulePath, int deleted) {
            post(c -> c.onUnregisterModuleDone(actionId, reason, wakeUpFlag, pkgName, modulePath, deleted));
        }

        @Override
        public void onGetModulesDone(int actionId, int reason, int wakeUpFlag, String pkgName, String modulePath, ArrayList<RegisterTableEntity> entities) {
            dispatchGetModulesDone(actionId, reason, wakeUpFlag, pkgName, modulePath, entities);
        }
    }
}
