/*
 * Immutable description of one live-data fetch, set once in the constructor and only read
 * afterwards. The params object is stored as passed, so later changes to it by the caller are
 * visible through getParmas.
 */
package com.vivo.vipc.livedata;

import android.content.ContentValues;

/**
 * One fetch of live data: schema, cmd, parameters and timeout in milliseconds.
 */
public class FetchRequest {
    private final String mSchema;
    private final int mCmd;
    private final ContentValues mParams;
    private final long mFetchTimeout;

    public FetchRequest(String schema, int cmd, ContentValues params, long fetchTimeout) {
        mSchema = schema;
        mCmd = cmd;
        mParams = params;
        mFetchTimeout = fetchTimeout;
    }

    public String getSchema() {
        return mSchema;
    }

    public int getCmd() {
        return mCmd;
    }

    public ContentValues getParmas() {
        return mParams;
    }

    public long getFetchTimeout() {
        return mFetchTimeout;
    }
}
