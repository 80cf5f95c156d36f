package com.vivo.vipc.consumer.api;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;

import java.util.ArrayList;

/**
 * Told on the callback thread of new, updated and removed notifications of the registered modules.
 */
public interface ConsumerCallback {
    void onNewNotification(int actionId, String producerPkgName, String modulePath, String notificationId, ArrayList<NotificationTableEntity> entities);

    void onNotificationUpdated(int actionId, String producerPkgName, String modulePath, String notificationId, ArrayList<NotificationTableEntity> entities);

    void onNotificationRemoved(int actionId, String producerPkgName, String modulePath, long id);
}
