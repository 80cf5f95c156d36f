package consumer;

import android.content.Context;

import nuwa.NuwaApi;

/**
 * Process-wide holder of the card engine entry, created on first use.
 */
public final class NuwaApiManager {
    public static volatile NuwaApiManager sInstance;

    public Context mContext;
    private NuwaApi mNuwaApi;

    public synchronized Object getNuwaApi() {
        if (mNuwaApi == null) {
            mNuwaApi = new NuwaApi(mContext);
        }
        return mNuwaApi;
    }
}
