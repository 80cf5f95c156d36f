/*
 * Default implementation of DatabaseActionCallBack that writes one info log line for each finished
 * action and does nothing else. Subclasses override only the results they act on, and the rest
 * keep logging under the tag given to the constructor. Each line names the method, the action id,
 * the reason and the result. The package, module path and notification id parameters are not
 * logged.
 */
package com.vivo.vipc.common.database.api;

import android.net.Uri;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;

import common.AppContextHolder;

import java.util.ArrayList;

/**
 * Callback adapter that only logs each result under its tag; subclasses override what they use.
 */
public class DatabaseActionCallBackBase implements DatabaseActionCallBack {
    /**
     * Used as the log tag for every line this instance writes.
     */
    protected final String mTag;

    public DatabaseActionCallBackBase(String tag) {
        mTag = tag;
    }

    @Override
    public void onInsertNotificationDone(int actionId, int reason, String producerPkgName, String modulePath, String notificationId, Uri uri) {
        // The uri is logged through its string form, so a null uri shows as "null".
        AppContextHolder.info(mTag, "onInsertNotificationDone: actionId=" + actionId + ",reason=" + reason + ",uri=" + uri);
    }

    @Override
    public void onUpdateNotificationDone(int actionId, int reason, String producerPkgName, String modulePath, String notificationId, int updated) {
        AppContextHolder.info(mTag, "onUpdateNotificationDone: actionId=" + actionId + ",reason=" + reason + ",updated=" + updated);
    }

    @Override
    public void onGetNotificationsDone(int actionId, int reason, String producerPkgName, String modulePath, String notificationId, ArrayList<NotificationTableEntity> entities) {
        // The list is logged through its toString. Each element prints its own toString, so one
        // large query gives one long line.
        AppContextHolder.info(mTag, "onGetNotificationsDone: actionId=" + actionId + ",reason=" + reason + ",entities=" + entities);
    }

    @Override
    public void onDeleteNotificationDone(int actionId, int reason, String producerPkgName, String modulePath, String notificationId, int deleted) {
        AppContextHolder.info(mTag, "onDeleteNotificationDone: actionId=" + actionId + ",reason=" + reason + ",deleted=" + deleted);
    }

    @Override
    public void onRegisterModuleDone(int actionId, int reason, int wakeUpFlag, String pkgName, String modulePath, Uri uri) {
        AppContextHolder.info(mTag, "onRegisterModuleDone: actionId=" + actionId + ",reason=" + reason + ",uri=" + uri);
    }

    @Override
    public void onUpdateModuleDone(int actionId, int reason, int wakeUpFlag, String pkgName, String modulePath, int updated) {
        // The updated count is the value the update action returns, 0 when nothing matched or the
        // call failed.
        AppContextHolder.info(mTag, "onUpdateModuleDone: actionId=" + actionId + ",reason=" + reason + ",updated=" + updated);
    }

    @Override
    public void onUnregisterModuleDone(int actionId, int reason, int wakeUpFlag, String pkgName, String modulePath, int deleted) {
        AppContextHolder.info(mTag, "onUnregisterModuleDone: actionId=" + actionId + ",reason=" + reason + ",deleted=" + deleted);
    }

    @Override
    public void onGetModulesDone(int actionId, int reason, int wakeUpFlag, String pkgName, String modulePath, ArrayList<RegisterTableEntity> entities) {
        // Every module row in the list is logged in this one line.
        AppContextHolder.info(mTag, "onGetModulesDone: actionId=" + actionId + ",reason=" + reason + ",entities=" + entities);
    }
}
