/*
 * Holds a volatile singleton reference, an initialization flag, an AsyncCall and a ResultListener,
 * and declares no behaviour of its own.
 */
package com.vivo.appsuggestion.component.remote;

import com.vivo.vipc.databus.interfaces.AsyncCall;

import java.util.concurrent.atomic.AtomicBoolean;

public final class RemoteServer {
    public static volatile RemoteServer instance;
    public AtomicBoolean initialized;
    public AsyncCall asyncCall;
    public ResultListener listener;
}
