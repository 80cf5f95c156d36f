/*
 * Callback contract for every database action. Each method gets the action id, the reason, the
 * keys the action was built with and its result: a uri, a row count or a list of entities.
 */
package com.vivo.vipc.common.database.api;

import android.net.Uri;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;

import java.util.ArrayList;

/**
 * Results of the database actions. actionId is the id the action was run under, reason the
 * caller's trigger code.
 */
public interface DatabaseActionCallBack {
    void onInsertNotificationDone(int actionId, int reason, String producerPkgName, String modulePath, String notificationId, Uri uri);

    /**
     * The update actions pass 0 here when the provider call throws.
     */
    void onUpdateNotificationDone(int actionId, int reason, String producerPkgName, String modulePath, String notificationId, int updated);

    void onGetNotificationsDone(int actionId, int reason, String producerPkgName, String modulePath, String notificationId, ArrayList<NotificationTableEntity> entities);

    void onDeleteNotificationDone(int actionId, int reason, String producerPkgName, String modulePath, String notificationId, int deleted);

    void onRegisterModuleDone(int actionId, int reason, int wakeUpFlag, String pkgName, String modulePath, Uri uri);

    void onUpdateModuleDone(int actionId, int reason, int wakeUpFlag, String pkgName, String modulePath, int updated);

    void onUnregisterModuleDone(int actionId, int reason, int wakeUpFlag, String pkgName, String modulePath, int deleted);

    /**
     * RegisterTableQueryAction never passes a null list. After a failure the list may be empty or
     * only partly filled.
     */
    void onGetModulesDone(int actionId, int reason, int wakeUpFlag, String pkgName, String modulePath, ArrayList<RegisterTableEntity> entities);
}
