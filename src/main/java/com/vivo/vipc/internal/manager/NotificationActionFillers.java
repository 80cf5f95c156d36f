package com.vivo.vipc.internal.manager;

import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;

/**
 * Fillers that ProducerManager hands a live-data insert or update action to.
 */
public final class NotificationActionFillers {
    private NotificationActionFillers() {
    }

    /**
     * Fills the row of an insert action and returns the action.
     */
    public interface InsertFiller {
        NotificationTableInsertAction fill(NotificationTableInsertAction action);
    }

    /**
     * Fills the row of an update action and returns the action.
     */
    public interface UpdateFiller {
        NotificationTableUpdateAction fill(NotificationTableUpdateAction action);
    }
}
