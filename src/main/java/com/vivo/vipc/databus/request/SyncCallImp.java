/*
 * Turns an AsyncCall into a blocking call. await subscribes a callback that stores the Response
 * under mLock, then waits on mLock until the callback or the timeout ends the wait. An interrupt
 * and a timeout each produce an error Response and unsubscribe the call.
 */
package com.vivo.vipc.databus.request;

import logging.LogUtil;

import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.interfaces.SyncCall;
import com.vivo.vipc.databus.utils.BusUtil;

public class SyncCallImp implements SyncCall {
    private static final long DEFAULT_TIME_OUT = 10000; //10s
    private static final String TAG = "AsyncCallImp";
    private AsyncCall mRealCall;
    private Object mLock;
    /**
     * Written by the subscriber callback and read by await, both under mLock.
     */
    private volatile Response mResponse;
    /**
     * True only while await is inside wait, so a callback that arrives earlier stores the response
     * without notifying, and await then finds it before waiting.
     */
    private volatile boolean mWaiting = false;

    public SyncCallImp(AsyncCall call) {
        this.mRealCall = call;
        mLock = new Object();
    }

    @Override
    public Response await() {
        return await(DEFAULT_TIME_OUT);
    }

    @Override
    public Response await(long timeout) {
        // BusUtil.checkThread rejects blocking on the UI thread.
        BusUtil.checkThread("client can not call SyncCall#await() in UiThread");
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0: " + timeout);
        }
        mRealCall.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                synchronized (mLock) {
                    mResponse = response;
                    if(mWaiting){
                        mLock.notify();
                    }
                }
            }
        });
        synchronized (mLock) {
            if (mResponse != null) {
                return mResponse;
            }
            LogUtil.debug(TAG,"client lock awaiting " + timeout);
            try {
                mWaiting = true;
                // Object.wait takes milliseconds and treats 0 as no limit, so the default waits up
                // to 10000 ms.
                mLock.wait(timeout);
            } catch (InterruptedException e) {
                String msg = "client lock InterruptedException " + e.getMessage();
                LogUtil.error(TAG,msg);
                mResponse = Response.obtainError(-3, msg);
                mRealCall.unSubscribe();
            } finally {
                // Runs after a notify, an interrupt or expiry; a response that is still null means
                // nothing arrived in time, which is reported as error -6.
                mWaiting = false;
                // 超时
                if (mResponse == null) {
                    LogUtil.error(TAG,"client request time out");
                    mResponse = Response.obtainError(-6, "client request time out");
                    mRealCall.unSubscribe();
                }
            }
        }
        LogUtil.debug(TAG,"client await return");

        return mResponse;
    }
}
