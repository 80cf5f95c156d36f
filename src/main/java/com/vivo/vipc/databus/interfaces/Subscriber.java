package com.vivo.vipc.databus.interfaces;

import com.vivo.vipc.databus.request.Response;

/**
 * Receives the responses of an AsyncCall.
 */
public abstract class Subscriber {
    public abstract void onResponse(Response response);
}
