package com.vivo.vipc.livedata;

import android.content.ContentValues;
import android.content.Context;

/**
 * A producer of live data for one schema, registered with ProducerManager. produce answers a
 * consumer's fetch (or a refresh) for a cmd.
 */
public abstract class LiveDataProducer {

    public abstract LiveData produce(Context context, int cmd, ContentValues params);

    public abstract String getSchema();

    /**
     * Version of the produced data, at least 0.
     */
    public int getVersion() {
        return 0;
    }

    /**
     * Card layout and event listener of a cmd; null when the data has no card.
     */
    public NuwaViewMeta getNuwaViewMeta(Context context, int cmd) {
        return null;
    }

    /**
     * Stored with each row (reserved_int2); 0 leaves the data as it is.
     */
    public int isEncryptEnable() {
        return 0;
    }
}
