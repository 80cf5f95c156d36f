/*
 * Runs one data bus call from the client side. onSubscribe stores the subscriber, checks through
 * VipcDbConstants that a provider with authority "pkg.vipc" exists, and registers this observer on
 * the client URI before anything is sent. A plain request then goes through send: the parceled
 * Param is stored under a random keyword, a timer starts, and the server URI is notified with
 * sign, storage and keyword; onChange matches the server's RETURN_DATA by sign, and read pulls the
 * response out of storage. finish is the single exit of a request: whichever of answer, timeout or
 * timer error comes first clears mSign under the lock, so the others do nothing. Subscriptions
 * skip send and forward each NOTIFY_DATA or NOTIFY_ONLY until unSubscribe.
 */
package com.vivo.vipc.databus.request;

import logging.LogUtil;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.CallListener;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;

/**
 * The client half of ServerProxy. It observes the client URI "pkg.vipc/schema/data_bus_client".
 * A request is put in the storage under a fresh keyword and announced on the server URI with a
 * fresh sign; the server's RETURN_DATA carrying that sign is the answer, read from the storage the
 * server names. A subscription takes every NOTIFY_DATA / NOTIFY_ONLY the server pushes.
 */
public class AsyncCallImp extends ContentObserver implements AsyncCall {
    /** Told to the CallListener once the request is stored and announced. */
    public static final int STATUS_SENT = 1;
    /** Told to the CallListener once a subscription observes the server's pushes. */
    public static final int STATUS_SUBSCRIBED = 2;
    private static final long DEFAULT_TIME_OUT = 10000;
    private static final String TAG = "AsyncCallImp";

    private final Request mRequest;
    private final String mAuthority;
    private final Uri mClientUri;
    /**
     * Written under the lock but read without it in onChange and fail, so it is volatile.
     */
    private volatile Subscriber mSubscriber;
    /** Sign of the request waiting for its answer; null when none is pending. */
    private volatile String mSign;
    /**
     * Set together with mSign in send and read under the lock; it stays null until a request is
     * sent, which is why unSubscribe checks it.
     */
    private Timeout mTimeout;
    /**
     * Guarded by the synchronized register and unregister, so the observer is registered at most
     * once and unregistered only if registered.
     */
    private boolean mRegistered;

    AsyncCallImp(Request request) {
        // With no Handler, onChange runs on whatever thread delivers the change, not on a Looper.
        super(null);
        mRequest = request;
        mAuthority = request.pkg + ".vipc";
        mClientUri = BusUtil.build(mAuthority, request.schema, "data_bus_client").build();
    }

    @Override
    public void onSubscribe(Subscriber subscriber) {
        BusUtil.checkNull(subscriber, "subscriber can not be null");
        synchronized (this) {
            mSubscriber = subscriber;
        }
        // This failure happens before register, so there is no observer to remove.
        if (!VipcDbConstants.checkProviderExist(BusConfig.getApplicationContext(), mAuthority)) {
            fail(-5, "client can't find VipcProvider for " + mAuthority);
            return;
        }
        // Registering before send means a server that answers at once cannot notify before anyone
        // is listening.
        register();
        // A subscription only reports status 2 and sends nothing; its data arrives later through
        // onChange.
        if (mRequest.isSubscription()) {
            status(STATUS_SUBSCRIBED);
            return;
        }
        send();
    }

    private void send() {
        String schema = mRequest.schema;
        Storage storage = BusConfig.getStorage(mRequest.storage);
        if (storage == null) {
            // The observer was registered in onSubscribe, so it has to be removed on this early
            // exit.
            unregister();
            fail(-5, "client can't find storage " + mRequest.storage);
            return;
        }
        // Two separate random strings: the sign identifies the answer meant for this call, the
        // keyword addresses the stored request.
        String sign = BusUtil.getRandomStr(schema);
        String keyword = BusUtil.getRandomStr(schema);
        Timeout timeout = new Timeout().timeout(DEFAULT_TIME_OUT);
        // Both are published before the timer starts and before the server is notified, so an
        // early answer or timeout finds mSign already set.
        synchronized (this) {
            mSign = sign;
            mTimeout = timeout;
        }
        // Both callbacks go through finish with the captured sign; once the answer has arrived,
        // mSign no longer matches and they are ignored.
        timeout.watch(new Timeout.CallBack() {
            @Override
            public void timeout() {
                finish(sign, Response.obtainError(-6, "client request time out"));
            }

            @Override
            public void error(Exception e) {
                finish(sign, Response.obtainError(-3, "client timer interrupted " + e.getMessage()));
            }
        });
        if (!storage.put(mAuthority, schema, keyword, ParcelHelp.parcelData(mRequest.toParam()))) {
            // The listener hears -7 and finish stops the timer, removes the observer and hands the
            // error to the subscriber.
            status(-7);
            finish(sign, Response.obtainError(-7, "client put request failure, storage=" + mRequest.storage));
            return;
        }
        status(STATUS_SENT);
        Uri serverUri = BusUtil.build(mAuthority, schema, "data_bus_server")
                .appendQueryParameter("schema", schema)
                .appendQueryParameter("sign", sign)
                .appendQueryParameter("storage", mRequest.storage)
                .appendQueryParameter("keyword", keyword)
                .build();
        LogUtil.debug(TAG, "client send request, notify serverUri=" + serverUri);
        BusConfig.notifyChange(BusConfig.getApplicationContext(), serverUri);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String action = uri.getQueryParameter("action");
        String sign = uri.getQueryParameter("sign");
        if ("RETURN_DATA".equals(action)) {
            // Answers of other calls on the same schema come here too; only our sign counts.
            if (sign != null && sign.equals(mSign)) {
                finish(sign, read(uri));
            }
            return;
        }
        // Taken once so a concurrent unSubscribe cannot null it between the check and the call.
        Subscriber subscriber = mSubscriber;
        // A plain request ignores the server's pushes; it only waits for RETURN_DATA.
        if (!mRequest.isSubscription() || subscriber == null) {
            return;
        }
        if ("NOTIFY_DATA".equals(action)) {
            subscriber.onResponse(read(uri));
        } else if ("NOTIFY_ONLY".equals(action)) {
            // NOTIFY_ONLY carries no data, so the subscriber gets a success whose string data is
            // null.
            subscriber.onResponse(Response.obtainSuccess((String) null));
        }
    }

    /** The response the server put under the URI's keyword in the storage it names. */
    private Response read(Uri uri) {
        String storageKey = uri.getQueryParameter("storage");
        String keyword = uri.getQueryParameter("keyword");
        // The storage is the one the server names in the URI, which may differ from the storage
        // the request used.
        Storage storage = storageKey == null ? null : BusConfig.getStorage(storageKey);
        if (storage == null) {
            return Response.obtainError(-5, "client can't find storage " + storageKey);
        }
        // Bytes are tried first; only when there are none does it look for a Bundle, because
        // Bundle responses travel through putComplex. Bytes that fail to parse fall through to the
        // error below.
        byte[] data = storage.take(mAuthority, mRequest.schema, keyword);
        if (data != null) {
            Response response = ParcelHelp.getParcelable(Response.class, data);
            if (response != null) {
                return response;
            }
        } else {
            Bundle complexData = storage.takeComplex(mAuthority, mRequest.schema, keyword);
            if (complexData != null) {
                return Response.obtainSuccess(complexData);
            }
        }
        LogUtil.error(TAG, "client read no data, storage=" + storageKey + ", keyword=" + keyword);
        return Response.obtainError(-5, "client read no data for " + keyword);
    }

    /** Hands the answer of the request with this sign to the subscriber, once. */
    private void finish(String sign, Response response) {
        Subscriber subscriber;
        Timeout timeout;
        synchronized (this) {
            // Check and clear happen together under the lock, so only the first caller with this
            // sign gets past.
            if (sign == null || !sign.equals(mSign)) {
                return;
            }
            mSign = null;
            subscriber = mSubscriber;
            timeout = mTimeout;
        }
        unregister();
        // Never null here, because mSign is only set in send together with mTimeout.
        timeout.reached();
        if (subscriber != null) {
            subscriber.onResponse(response);
        }
    }

    /**
     * Reports the code both to the CallListener and the subscriber; it leaves the observer as it
     * is, so callers unregister when needed.
     */
    private void fail(int code, String message) {
        LogUtil.error(TAG, message);
        status(code);
        Subscriber subscriber = mSubscriber;
        if (subscriber != null) {
            subscriber.onResponse(Response.obtainError(code, message));
        }
    }

    private void status(int status) {
        CallListener listener = mRequest.callListener;
        if (listener != null) {
            listener.onCallStatus(status);
        }
    }

    @Override
    public void unSubscribe() {
        Timeout timeout;
        // Clearing mSign makes any late answer, timeout or timer error a no-op in finish.
        synchronized (this) {
            mSubscriber = null;
            mSign = null;
            timeout = mTimeout;
        }
        unregister();
        if (timeout != null) {
            timeout.reached();
        }
    }

    private synchronized void register() {
        if (!mRegistered) {
            BusConfig.registerContentObserver(mClientUri, false, this);
            mRegistered = true;
        }
    }

    private synchronized void unregister() {
        if (mRegistered) {
            BusConfig.unregisterContentObserver(this);
            mRegistered = false;
        }
    }
}
