/*
 * Wraps one caller's GetListener for a single fetch so the caller is told at most once, by either
 * the reply or a timeout. The fetchId drawn from a shared atomic counter identifies the fetch in
 * the owner's pendingFetches. startTimeout2 schedules this object on the shared handler; if run
 * fires, it sends a -6 item through owner.deliverResult, which removes the pending entry and calls
 * onGet.
 */
package app.livedata;

import android.os.Handler;

import com.vivo.vipc.livedata.LiveData;

import common.AppContextHolder;
import worker.HandlerHolder;

import java.util.concurrent.atomic.AtomicLong;

public final class FetchTimeoutListener implements LiveData.GetListener, Runnable {
    public static final AtomicLong idSequence = new AtomicLong(1);

    public final long fetchId;
    public final int cmd;
    public final String bizId;
    public final long timeoutMillis;
    public boolean timeoutStarted = false;
    public final BaseLiveDataConsumer owner;
    // protected by this
    public volatile LiveData.GetListener listener;

    public FetchTimeoutListener(LiveDataHub owner, String bizId, int cmd, long timeoutMillis, LiveData.GetListener listener) {
        this.cmd = cmd;
        this.bizId = bizId;
        this.listener = listener;
        this.fetchId = idSequence.getAndIncrement();
        this.owner = owner;
        this.timeoutMillis = timeoutMillis;
    }

    public final void startTimeout2() {
        AppContextHolder.info("LiveDataFetcher", "startTimeout():bizId=" + bizId + ",cmd=" + cmd);
        // Skips scheduling when onGet has already consumed the listener, e.g. after a fast reply.
        synchronized (this) {
            if (listener != null) {
                timeoutStarted = true;
                ((Handler) HandlerHolder.getInstance().handler).postDelayed(this, timeoutMillis);
            }
        }
    }

    @Override
    public final void onGet(boolean success, LiveData result) {
        LiveData.GetListener listener2;
        // Taking and clearing listener under the lock lets only the first of reply and timeout
        // reach the caller; later calls see null and do nothing.
        synchronized (this) {
            listener2 = listener;
            listener = null;
        }
        if (listener2 != null) {
            // Cancels the scheduled timeout when the real reply arrives first.
            if (timeoutStarted) {
                ((Handler) HandlerHolder.getInstance().handler).removeCallbacks(this);
            }
            listener2.onGet(success, result);
        }
    }

    @Override
    public final void run() {
        final String bizId = this.bizId;
        final int cmd = this.cmd;
        AppContextHolder.info("LiveDataFetcher", "timeout happen:bizId=" + bizId + ",cmd=" + cmd);
        NuwaLiveDataItem result = new NuwaLiveDataItem(-6, "time out from producer!");
        result.fetchId = this.fetchId;
        result.cmd = cmd;
        owner.deliverResult(result);
    }
}
