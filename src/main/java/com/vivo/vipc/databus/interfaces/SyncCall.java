package com.vivo.vipc.databus.interfaces;

import com.vivo.vipc.databus.request.Response;

/**
 * Blocking form of a call: await returns the server's response, or an error response on timeout.
 */
public interface SyncCall {
    Response await();

    Response await(long timeout);
}
