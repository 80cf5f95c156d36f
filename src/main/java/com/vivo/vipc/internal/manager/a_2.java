package com.vivo.vipc.internal.manager;

import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;

/**
 * Fillers that ProducerManager hands a live-data insert or update action to.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * Fills the row of an insert action and returns the action.
     */
    public interface f_2 {
        NotificationTableInsertAction a(NotificationTableInsertAction action);
    }

    /**
     * Fills the row of an update action and returns the action.
     */
    public interface h_2 {
        NotificationTableUpdateAction a(NotificationTableUpdateAction action);
    }
}
