/*
 * Sends a RequestDTO to com.vivo.assistant over the databus and hands the reply's message and
 * success flag to the ResultListener. The DTO goes as JSON in a Bundle with sync set to true and
 * versionCode 1, and the call waits up to 1000 ms for the reply. A thrown exception becomes an
 * error Response, so the callback is still called, with success false.
 */
package com.vivo.appsuggestion.component.remote;

import common.AppContextHolder;

import android.os.Bundle;

import com.vivo.appsuggestion.common.GsonTool;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import java.util.ArrayList;

public final class AssistantRequestRunnable implements Runnable {
    public final RemoteServer server;
    public final RequestDTO request;
    public final ResultListener callback;

    public AssistantRequestRunnable(RemoteServer server, RequestDTO request, RemoteProxyManager callback) {
        this.server = server;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        RequestDTO requestDTO = this.request;
        String requestPkg = requestDTO.getRequestPkg();
        String schema = requestDTO.getSchema();
        Bundle bundle = new Bundle();
        bundle.putBoolean("sync", true);
        bundle.putString("packageName", requestPkg);
        bundle.putString("dataType", "json");
        bundle.putInt("versionCode", 1);
        bundle.putString("data", GsonTool.toJson(requestDTO));
        AppContextHolder.logInfo("VSugRemoteServer", "entity " + bundle.getString("data"));
        ArrayList whiteList = new ArrayList();
        whiteList.add("com.vivo.assistant");
        Response response;
        try {
            // The call blocks the running thread for up to 1000 ms; the chained builder sets
            // memory storage, action 1 and request mode 1 before syncCall.
            response = Request.obtain("com.vivo.assistant", schema).storage("memory").action(1).bundle(bundle).whiteList(whiteList).setRequestMode(1).syncCall().await(1000L);
        } catch (Exception e) {
            AppContextHolder.logError("VSugRemoteServer", "send exception: " + e.getMessage() + " requestId:" + requestDTO.getRequestId());
            // Response.obtainError carries the exception message, so the listener gets it as the
            // result text with success false.
            response = Response.obtainError(e.getMessage());
        }

        this.callback.onResult(response.getMessage(), response.isSuccess());
        if (!response.isSuccess()) {
            AppContextHolder.logInfo("VSugRemoteServer", "send 2 assistant is failed:" + requestDTO.getRequestId());
        }
    }
}
