/*
 * Sends one RequestDTO to the com.vivo.assistant package as a synchronous databus request and
 * reports the outcome to a ResultListener. run() packs the DTO as JSON into a Bundle and waits up
 * to 1000 ms for the reply. A thrown exception becomes an error Response, and a null reply is
 * reported as a failure with the message "response is null".
 */
package com.vivo.appsuggestion.component.remote;

import common.AppContextHolder;

import android.os.Bundle;

import com.vivo.appsuggestion.common.GsonTool;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import java.util.ArrayList;

public final class AssistantRequestNullCheckTask implements Runnable {
    public final RemoteServer server;
    public final RequestDTO request;
    public final ResultListener callback;

    /**
     * The RemoteProxyManager argument is kept as the ResultListener that receives the outcome of
     * run().
     */
    public AssistantRequestNullCheckTask(RemoteServer server, RequestDTO request, RemoteProxyManager callback) {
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
        // The list holds only com.vivo.assistant, the same package named in Request.obtain below.
        ArrayList whiteList = new ArrayList();
        whiteList.add("com.vivo.assistant");
        Response response;
        try {
            response = Request.obtain("com.vivo.assistant", schema).storage("memory").action(1).bundle(bundle).whiteList(whiteList).setRequestMode(1).syncCall().await(1000L);
        } catch (Exception e) {
            AppContextHolder.logError("VSugRemoteServer", "send exception: " + e.getMessage() + " requestId:" + requestDTO.getRequestId());
            response = Response.obtainError(e.getMessage());
        }

        // A null reply is reported as a failure, and run() returns before the success path below,
        // so the callback is called once.
        if (response == null) {
            AppContextHolder.logInfo("VSugRemoteServer", "response is null");
            this.callback.onResult("response is null", false);
            return;
        }

        this.callback.onResult(response.getMessage(), response.isSuccess());
        if (!response.isSuccess()) {
            AppContextHolder.logInfo("VSugRemoteServer", "send 2 assistant is failed:" + requestDTO.getRequestId());
        }

    }
}
