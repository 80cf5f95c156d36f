/*
 * Reports the data bus's call status to the server's listener, treating status 2 as success, and
 * only then marks the server initialized so a later bind skips subscribing again.
 */
package com.vivo.appsuggestion.component.remote;

import common.AppContextHolder;

import com.vivo.vipc.databus.interfaces.CallListener;

public final class CallStatusListener implements CallListener {
    public final RemoteServer server;

    public CallStatusListener(RemoteServer remoteServer) {
        this.server = remoteServer;
    }

    @Override
    public final void onCallStatus(int status) {
        AppContextHolder.logInfo("VSugRemoteServer", "onCallStatus: " + status);
        RemoteServer remoteServer = this.server;
        // The listener hears the outcome before the flag is set, and hears it for every status,
        // not just success.
        remoteServer.listener.onResult("", status == 2);
        if (status == 2) {
            remoteServer.initialized.set(true);
        }
    }
}
