/*
 * Receives databus responses, parses their string data as a JSON object and, when the result
 * passes validation, hands it as a ResponseDTO to a ResponseListener. Each field is read in its
 * own try block, so a missing or mistyped key only logs an error and leaves a default of 0, -404
 * or null. The DTO is passed on only if its action matches, its serviceId is 3, and its responseId
 * and responsePkg are non-empty. Otherwise a warning is logged and nothing is delivered.
 */
package com.vivo.appsuggestion.component.remote;

import common.AppContextHolder;

import android.text.TextUtils;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseSubscriber extends Subscriber {
    public final RemoteServer server;
    public final ResponseListener listener;

    /**
     * The RemoteProxyManager is kept as the ResponseListener; a null listener makes every response
     * stop before its fields are parsed.
     */
    public ResponseSubscriber(RemoteServer server, RemoteProxyManager listener) {
        this.server = server;
        this.listener = listener;
    }

    @Override
    public void onResponse(Response response) {
        if (response == null) {
            AppContextHolder.logWarn("VSugRemoteServer", "registerClientListener onResponse: response is null");
            return;
        }
        // Missing or empty string data ends the call with a warning, and the listener is not
        // called.
        String stringData = response.getStringData();
        if (TextUtils.isEmpty(stringData)) {
            AppContextHolder.logWarn("VSugRemoteServer", "registerClientListener onResponse: response data is empty");
            return;
        }
        // Starting from null lets a JSONException fall through to the null check below instead of
        // returning from inside the catch.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(stringData);
        } catch (JSONException e) {
            AppContextHolder.logError("VSugRemoteServer", "registerClientListener data:" + e.getMessage());
        }
        if (jsonObject == null) {
            AppContextHolder.logWarn("VSugRemoteServer", "registerClientListener jsonObject is null");
            return;
        }
        ResponseListener responseListener = this.listener;
        if (responseListener == null) {
            AppContextHolder.logWarn("VSugRemoteServer", "registerClientListener jsonObject is null");
            return;
        }
        // Defaults survive a failed read: code 0, serviceId -404, responseTime 0 and null strings.
        // A reply without serviceId therefore keeps -404 and fails the serviceId check below.
        int code = 0;
        try {
            code = jsonObject.getInt("code");
        } catch (JSONException e) {
            AppContextHolder.logError("VSugRemoteServer", "code:" + e.getMessage());
        }
        String msg = null;
        try {
            // getString fails on a missing key, so an absent msg, action and the like stay null
            // rather than empty.
            msg = jsonObject.getString("msg");
        } catch (JSONException e) {
            AppContextHolder.logError("VSugRemoteServer", "msg:" + e.getMessage());
        }
        int serviceId = -404;
        try {
            serviceId = jsonObject.getInt("serviceId");
        } catch (JSONException e) {
            AppContextHolder.logError("VSugRemoteServer", "serviceId:" + e.getMessage());
        }
        String action = null;
        try {
            action = jsonObject.getString("action");
        } catch (JSONException e) {
            AppContextHolder.logError("VSugRemoteServer", "action:" + e.getMessage());
        }
        String responseId = null;
        try {
            responseId = jsonObject.getString("responseId");
        } catch (JSONException e) {
            AppContextHolder.logError("VSugRemoteServer", "responseId:" + e.getMessage());
        }
        String responsePkg = null;
        try {
            responsePkg = jsonObject.getString("responsePkg");
        } catch (JSONException e) {
            AppContextHolder.logError("VSugRemoteServer", "responsePkg:" + e.getMessage());
        }
        String schema = null;
        try {
            schema = jsonObject.getString("schema");
        } catch (JSONException e) {
            AppContextHolder.logError("VSugRemoteServer", "schema:" + e.getMessage());
        }
        String data = null;
        try {
            data = jsonObject.getString("data");
        } catch (JSONException e) {
            AppContextHolder.logError("VSugRemoteServer", "data:" + e.getMessage());
        }
        String extra = null;
        try {
            extra = jsonObject.getString("extra");
        } catch (JSONException e) {
            AppContextHolder.logError("VSugRemoteServer", "extra:" + e.getMessage());
        }
        long responseTime = 0;
        try {
            responseTime = jsonObject.getLong("responseTime");
        } catch (JSONException e) {
            AppContextHolder.logError("VSugRemoteServer", "responseTime:" + e.getMessage());
        }
        // All ten parsed values go into the builder before the ResponseDTO is built from it.
        ResponseDTO.Builder builder = new ResponseDTO.Builder();
        builder.code = code;
        builder.msg = msg;
        builder.serviceId = serviceId;
        builder.action = action;
        builder.responseId = responseId;
        builder.responsePkg = responsePkg;
        builder.schema = schema;
        builder.data = data;
        builder.responseTime = responseTime;
        builder.extra = extra;
        ResponseDTO responseDTO = new ResponseDTO(builder);
        // The checks run in order, and only the first failure is logged. Example: the action
        // matches, serviceId is 3 and responseId is "", which logs "responseId is empty" and then
        // the generic invalid-data warning.
        if (!VCoreWdDTOTHOLD.isActionMatch(responseDTO.getAction())) {
            AppContextHolder.logInfo("VSugRemoteServer", "action isn't match:" + responseDTO.getAction());
        } else if (responseDTO.getServiceId() != 3) {
            AppContextHolder.logInfo("VSugRemoteServer", "serviceId isn't match:" + responseDTO.getServiceId());
        } else if (TextUtils.isEmpty(responseDTO.getResponseId())) {
            AppContextHolder.logInfo("VSugRemoteServer", "responseId is empty");
        } else if (TextUtils.isEmpty(responseDTO.getResponsePkg())) {
            AppContextHolder.logInfo("VSugRemoteServer", "responsePkg is empty");
        } else {
            // Returning here keeps the final warning for rejected responses only.
            responseListener.onResponse(responseDTO);
            return;
        }
        AppContextHolder.logWarn("VSugRemoteServer", "the response data isn't valid");
    }
}
