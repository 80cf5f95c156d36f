/*
 * Runs one request from this app to com.vivo.assistant over the databus and reports the result.
 * run() serializes the RequestDTO with GsonTool into the data entry of a Bundle and logs that
 * JSON. It then blocks up to 1000 ms on syncCall().await and passes the reply's message and
 * success flag to the ResultListener, logging the request id on failure or exception.
 */
package com.vivo.appsuggestion.component.remote;

import common.AppContextHolder;

import android.os.Bundle;

import com.vivo.appsuggestion.common.GsonTool;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import java.util.ArrayList;

public final class AssistantRequestTask implements Runnable {
    public final RemoteServer server;
    public final RequestDTO request;
    public final ResultListener callback;

    public AssistantRequestTask(RemoteServer server, RequestDTO request, RemoteProxyManager callback) {
        this.server = server;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        RequestDTO requestDTO = this.request;
        String requestPkg = requestDTO.getRequestPkg();
        String schema = requestDTO.getSchema();
        // The Bundle keys sync, packageName, dataType, versionCode and data form the request
        // envelope; both the package name and the schema come from the DTO.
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
            response = Request.obtain("com.vivo.assistant", schema).storage("memory").action(1).bundle(bundle).whiteList(whiteList).setRequestMode(1).syncCall().await(1000L);
        } catch (Exception e) {
            AppContextHolder.logError("VSugRemoteServer", "send exception: " + e.getMessage() + " requestId:" + requestDTO.getRequestId());
            // The exception is folded into an error Response so that the code after the try
            // reports it like any other failed reply.
            response = Response.obtainError(e.getMessage());
        }

        this.callback.onResult(response.getMessage(), response.isSuccess());
        if (!response.isSuccess()) {
            AppContextHolder.logInfo("VSugRemoteServer", "send 2 assistant is failed:" + requestDTO.getRequestId());
        }
    }
}
