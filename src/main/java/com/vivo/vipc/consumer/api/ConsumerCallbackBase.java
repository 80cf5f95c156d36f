/*
 * Adapts the full consumer callback interface into three simpler hooks. Each interface method logs
 * every argument it receives, then forwards only the producer package plus the entities or row id
 * to a same-named overload. The overloads have empty bodies, so a subclass overrides just the ones
 * it needs and never sees action id, module path or notification id.
 */
package com.vivo.vipc.consumer.api;

import common.AppContextHolder;

import com.vivo.vipc.common.database.api.DatabaseActionCallBackBase;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;

import java.util.ArrayList;

/**
 * Consumer 回调。
 */
public class ConsumerCallbackBase extends DatabaseActionCallBackBase implements ConsumerCallback {

    private static final String TAG = "ConsumerCallbackBase";

    public ConsumerCallbackBase() {
        super(TAG);
    }

    @Override
    public void onNewNotification(int actionID, String producerPkgname,
            String modulePath, String notificationId, ArrayList<NotificationTableEntity> entities) {
        AppContextHolder.logInfo(TAG, "onNewNotification: actionId=" + actionID + ",producerPkgName=" + producerPkgname + ",modulePath=" +
                modulePath + ",notificationId=" + notificationId + ",entities=" + entities);
        // actionID, modulePath and notificationId are dropped at this point; a subclass needing
        // them overrides this five-argument method instead, and calling super keeps the log line.
        onNewNotification(producerPkgname, entities);
    }

    /**
     * Empty hook; it receives the same entities list object that was passed to the full callback.
     */
    public void onNewNotification(String producerPkg, ArrayList<NotificationTableEntity> entities) {

    }

    @Override
    public void onNotificationUpdated(int actionID, String producerPkgname,
            String modulePath, String notificationId, ArrayList<NotificationTableEntity> entities) {
        AppContextHolder.logInfo(TAG, "onNotificationUpdated: actionId=" + actionID + ",producerPkgName=" + producerPkgname + ",modulePath=" +
                modulePath + ",notificationId=" + notificationId + ",entities=" + entities);
        onNotificationUpdated(producerPkgname, entities);
    }

    public void onNotificationUpdated(String producerPkg, ArrayList<NotificationTableEntity> entities) {

    }

    @Override
    public void onNotificationRemoved(int actionID, String producerPkgname, String modulePath,
            long id) {
        AppContextHolder.logInfo(TAG, "onNotificationRemoved: actionId=" + actionID + ",producerPkgName=" + producerPkgname + ",modulePath=" +
                modulePath + ",id=" + id);
        // Removal carries only a long row id, not entities, so this hook gets no notification
        // content.
        onNotificationRemoved(producerPkgname, id);
    }

    public void onNotificationRemoved(String producerPkg, long id) {

    }
}
