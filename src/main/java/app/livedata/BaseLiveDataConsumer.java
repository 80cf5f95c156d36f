/*
 * Sends live-data fetch requests to a publisher's content provider and routes each reply back to
 * the caller's listener. fetch wraps the caller's listener in a FetchTimeoutListener that has a
 * fresh fetchId, records it in pendingFetches, and asks the provider to produce data by calling
 * update on a fetchlive_data URI; when that request fails it builds an error item at once. Replies
 * and errors reach onFetchResult through deliverResult, which moves to the shared handler thread;
 * onFetchResult matches the fetchId, drops the pending entry and calls the listener. A null
 * context marks the consumer as disposed, and the public entry points check it first.
 */
package app.livedata;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.RemoteException;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.livedata.LiveData;

import common.AppContextHolder;
import worker.HandlerHolder;

import java.util.ArrayList;

/**
 * base liveDataConsumer ,do register listener
 * do liveData fetch
 */
public class BaseLiveDataConsumer {
    public final String authority;
    public final String moduleName;
    public final String bizId;
    public final String fromPkgName;
    /**
     * Guarded by fetchLock; addChangedListener never adds the same listener twice.
     */
    public ArrayList<LiveData.ChangedListener> changedListeners = new ArrayList<>();
    /**
     * Fetches waiting for a reply, matched by fetchId and guarded by fetchLock; entries are
     * removed only in onFetchResult, whether the reply is real, an error or a timeout.
     */
    public ArrayList<FetchTimeoutListener> pendingFetches = new ArrayList<>();
    public final Object fetchLock = new Object();
    public Context context;

    public BaseLiveDataConsumer(Context ctx, String bizId, String publisherMac) {
        this.context = ctx;
        // The provider authority is the publisher name plus ".vipc", e.g. "com.example" gives
        // "com.example.vipc".
        this.authority = publisherMac + ".vipc";
        this.bizId = bizId;
        this.moduleName = publisherMac;
        fromPkgName = BuildInfo.getPackageName(ctx);
    }

    public final void addChangedListener(LiveData.ChangedListener liveDataChangedListener) {
        if (context == null ) {
            throw  new RuntimeException("LiveDataConsumer is dispose") ;
        }

        synchronized (fetchLock) {
            if (!changedListeners.contains(liveDataChangedListener)) {
                changedListeners.add(liveDataChangedListener);
            }
        }
    }

    /**
     * Returns without waiting: after a successful request the answer comes later through
     * onFetchResult, and failures detected here are reported to listener as error items rather
     * than thrown.
     */
    public final void fetch(int cmd, ContentValues param, long timeout, LiveData.GetListener listener) {
        if (context == null ) {
            throw  new RuntimeException("LiveDataConsumer is despose") ;
        }

        if (listener == null) {
            throw new NullPointerException("listener can not be null!");
        }

        // The cast requires this consumer to be a LiveDataHub at run time, otherwise it throws
        // ClassCastException; the new listener's fetchId is what ties the provider's reply to this
        // call.
        FetchTimeoutListener timeoutListener = new FetchTimeoutListener((LiveDataHub) this, bizId, cmd, timeout, listener);
        boolean haveModule = VipcDbConstants.checkProviderExist(context, authority);
        AppContextHolder.verbose("LiveDataFetcher", "onBegin():bizId=" + bizId + ",cmd=" + cmd);
        // With no provider the request is never put in pendingFetches, so the -2 item goes
        // straight to the listener through ResultNotifier on the handler thread.
        if (!haveModule) {
            String msg = "can't not find target VipcProvider: " + authority;
            NuwaLiveDataItem result = new NuwaLiveDataItem(-2, msg);
            AppContextHolder.verbose("BaseLiveDataConsumer", msg);
            ((Handler) HandlerHolder.getInstance().handler).post(new ResultNotifier(timeoutListener, result));
            return;
        }

        // Registered before the request is sent, so a reply handled on the handler thread can
        // already find it.
        synchronized (fetchLock) {
            pendingFetches.add(timeoutListener);
        }

        // report when more than 1000 fetches are pending
        int count = pendingFetches.size();
        // Past 1000 pending fetches the consumer exception handler is told the count, but the
        // fetch still goes ahead.
        if (count > 1000) {
            ConsumerManager consumerManager = ConsumerManager.getInstance(null);
            if (consumerManager != null) {
                consumerManager.getConsumerExceptionHandler().tooHeavyFetch(count);
            }
        }

        Uri uri = Uri.parse("content://" + authority + "/fetchlive_data").buildUpon()
                .appendQueryParameter("bizId", bizId)
                .appendQueryParameter("cmd", "" + cmd)
                .appendQueryParameter("fromPkgName", fromPkgName)
                .appendQueryParameter("fetchId", "" + timeoutListener.fetchId)
                .build();
        ContentProviderClient providerClient = null;
        NuwaLiveDataItem result = null;
        // A null param is sent as an empty ContentValues.
        ContentValues actualParma = param == null ? new ContentValues() : param;
        try {
            providerClient = context.getContentResolver()
                    .acquireUnstableContentProviderClient(uri);
            AppContextHolder.debug("BaseLiveDataConsumer", "dofetch: client=" + providerClient);
            if (providerClient != null) {
                // A positive count means the provider accepted the request; only then is the
                // timeout started and the reply left to arrive later. A null client or a count of
                // 0 or less falls through to the -5 item.
                int ret = providerClient.update(uri, actualParma, null, null);
                AppContextHolder.debug("BaseLiveDataConsumer", "dofetch: ret=" + ret);
                if (ret > 0) {
                    timeoutListener.startTimeout2();
                    return;
                }
            }
            result = new NuwaLiveDataItem(-5, "find liveDataProducer error");
        } catch (IllegalArgumentException e) {
            if (e.getMessage() != null && e.getMessage().startsWith("Unknown URI")) {
                String msg = "VipcProvider: " + authority + " has not launch yet!";
                result = new NuwaLiveDataItem(-4, msg);
            }
        } catch (DeadObjectException e) {
            AppContextHolder.debug("BaseLiveDataConsumer", "dofetch: DeadObjectException=" + e);
            String msg = "VipcProvider: " + authority + " has not launch yet!";
            result = new NuwaLiveDataItem(-4, msg);
        } catch (UnsatisfiedLinkError linkError) {
            AppContextHolder.warn("BaseLiveDataConsumer", "dofetch: error=" + linkError);
        } catch (RemoteException ex) {
            AppContextHolder.warn("BaseLiveDataConsumer", "dofetch: error=" + ex);
            String msg = "VipcProvider: " + authority + " has not launch yet!";
            result = new NuwaLiveDataItem(-4, msg);
        } catch (Exception ex) {
            AppContextHolder.warnWithCause("BaseLiveDataConsumer", "dofetch: exception=" + ex.getMessage(), ex);
        } finally {
            // Runs on every exit, including the early return after a successful update.
            if (providerClient != null) {
                try {
                    providerClient.release();
                } catch (Exception ex2) {
                    AppContextHolder.warn("BaseLiveDataConsumer", "dofetch: closeUnstableContentProvider:" + ex2);
                }
            }
        }


        // Reached only for errors; stamping fetchId and cmd lets onFetchResult find and remove the
        // pending entry and call the listener.
        if (result == null) {
            result = new NuwaLiveDataItem(-2, "request fetch  fail");
        }
        result.fetchId = timeoutListener.fetchId;
        result.cmd = cmd;
        deliverResult(result);
    }

    /**
     * Runs on the handler thread through deliverResult. A reply whose pending entry is already
     * gone, e.g. one arriving after its timeout fired, is dropped; the item's schema is replaced
     * with this consumer's bizId, and success is taken from result.isSuccess().
     */
    public final void onFetchResult(NuwaLiveDataItem result) {
        int cmd = result.cmd;
        long fetchId = result.fetchId;
        FetchTimeoutListener fetchCallback = null;
        synchronized (fetchLock) {
            for (FetchTimeoutListener f : pendingFetches) {
                if (f.fetchId == fetchId) {
                    fetchCallback = f;
                }
            }
            if (fetchCallback != null) {
                pendingFetches.remove(fetchCallback);
            }
        }
        result.cmd = cmd;
        result.schema = bizId;
        if (fetchCallback != null) {
            fetchCallback.onGet(result.isSuccess(), result);
        }
    }

    /**
     * Drops the result once disposed, and checks again on the handler thread so a dispose between
     * posting and running also drops it.
     */
    public final void deliverResult(final NuwaLiveDataItem result) {
        if (context == null ) {
            return;
        }

        AppContextHolder.info("BaseLiveDataConsumer", "sendFetchLiveDataByLocal : cmd = " + result.cmd + " , id = " + result.recordId);
        ((Handler) HandlerHolder.getInstance().handler).post(new Runnable() {
            @Override
            public void run() {
                if (context == null ) {
                    return;
                }

                onFetchResult(result);
            }
        });
    }
}
