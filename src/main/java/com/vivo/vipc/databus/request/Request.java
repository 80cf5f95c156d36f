package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.CallListener;
import com.vivo.vipc.databus.interfaces.SyncCall;
import com.vivo.vipc.databus.utils.BusUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client side of the data bus: a call to the server of (pkg, schema), whose provider authority is
 * "pkg.vipc". Action ACTION_SUBSCRIBE makes a subscription to the responses the server pushes;
 * any other action sends a request (headers + bundle) and waits for the one answer.
 */
public final class Request {
    public static final int ACTION_CALL = 1;
    public static final int ACTION_SUBSCRIBE = 2;

    final String pkg;
    final String schema;
    int action = ACTION_CALL;
    String storage;
    Bundle bundle;
    ArrayList<String> whiteList;
    int requestMode;
    CallListener callListener;

    private Request(String pkg, String schema) {
        this.pkg = pkg;
        this.schema = schema;
    }

    public static Request obtain(String pkg, String schema) {
        BusUtil.checkString(pkg, "the pkg of request can not be null");
        BusUtil.checkString(schema, "the schema of request can not be null");
        return new Request(pkg, schema);
    }

    public Request action(int action) {
        this.action = action;
        return this;
    }

    /** Key of the storage the request is put in; BusConfig's default storage when not set. */
    public Request storage(String storage) {
        this.storage = storage;
        return this;
    }

    public Request bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    /** Packages meant to receive the request, passed to the server in the "whiteList" header. */
    public Request whiteList(ArrayList<String> whiteList) {
        this.whiteList = whiteList;
        return this;
    }

    /** Passed to the server in the "requestMode" header. */
    public Request setRequestMode(int requestMode) {
        this.requestMode = requestMode;
        return this;
    }

    public Request onCallListener(CallListener listener) {
        this.callListener = listener;
        return this;
    }

    public AsyncCall asyncCall() {
        if (TextUtils.isEmpty(storage)) {
            storage = BusConfig.getDefaultStorageKey();
        }
        return new AsyncCallImp(this);
    }

    public SyncCall syncCall() {
        return new SyncCallImp(asyncCall());
    }

    boolean isSubscription() {
        return action == ACTION_SUBSCRIBE;
    }

    /** What the server reads: ServerProxy accepts only version "bus/1.0.0". */
    Param toParam() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("version", "bus/1.0.0");
        headers.put("action", String.valueOf(action));
        headers.put("requestMode", String.valueOf(requestMode));
        headers.put("pkg", BusUtil.pkgName());
        if (whiteList != null) {
            headers.put("whiteList", TextUtils.join(",", whiteList));
        }
        return Param.obtain(headers, null, bundle);
    }
}
