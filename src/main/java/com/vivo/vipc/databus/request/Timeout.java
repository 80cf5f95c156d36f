/*
 * Runs a one-shot timer on the scheduler's calculate executor: watch waits on lock for the
 * configured time and calls CallBack.timeout unless reached was called first.
 */
package com.vivo.vipc.databus.request;

import logging.LogUtil;

import com.vivo.vipc.databus.BusConfig;

public class Timeout {
    private final String TAG = "AsyncCallImp";
    private long timeoutNanos;
    /**
     * Guarded by lock; once it is true, watch neither waits nor reports a timeout.
     */
    private boolean hasReached = false;
    private Object lock = new Object();

    /**
     * Ends the wait; when it runs before watch starts waiting, watch does not wait at all.
     */
    public void reached() {
        synchronized (lock) {
            hasReached = true;
            lock.notify();
        }
    }

    /**
     * Stores the value that watch passes to lock.wait; negative values are rejected, and 0 makes
     * the wait unbounded until reached is called.
     */
    public Timeout timeout(long timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0: " + timeout);
        }
        this.timeoutNanos = timeout;
        return this;
    }

    public void watch(final CallBack callBack) {
        //开始计时
        BusConfig.getScheduler().calculate().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        if (!hasReached) {
                            lock.wait(timeoutNanos);
                        }
                    } catch (InterruptedException e) {
                        LogUtil.error(TAG,"begin--- InterruptedException= " + e);
                        // An interrupted wait reports error and skips the timeout callback.
                        callBack.error(e);
                        return;
                    }
                }

                if(hasReached)
                    return;
                //超时！
                callBack.timeout();

            }
        });
    }

    public interface CallBack {
        void timeout();
        void error(Exception e);
    }
}
