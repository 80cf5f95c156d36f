/*
 * Holds one request sent to the remote service; the type parameter is the payload type, a
 * RequestData or a list in the manager. serviceId starts at -404, which the manager treats as
 * unset and replaces with 3. The class is kept through code shrinking by its AndroidX annotation,
 * and every field is reachable through a plain getter and setter.
 */
package com.vivo.appsuggestion.component.remote;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.UUID;

@Keep
public class RequestDTO<DTO> {
    private static final int WRITE_DATA_JSON = 0;
    private static final int WRITE_DATA_PARCELABLE = 1;
    private String action;
    private DTO data;
    private String extra;
    private String requestId;
    private long requestInterval;
    String requestPkg;
    private long requestTime;
    private String schema;
    /**
     * -404 marks "no service id set"; the manager replaces only this value, so any id set
     * explicitly survives.
     */
    int serviceId = -404;

    /**
     * Builds "<package>_<random UUID>": for package a.b, the result is "a.b_" followed by a
     * 36-character UUID string, so ids differ between calls.
     */
    public static String randomId(Context context) {
        return context.getPackageName() + "_" + UUID.randomUUID().toString();
    }

    public String getAction() {
        return this.action;
    }

    public DTO getData() {
        return this.data;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public long getRequestInterval() {
        return this.requestInterval;
    }

    public String getRequestPkg() {
        return this.requestPkg;
    }

    public long getRequestTime() {
        return this.requestTime;
    }

    public String getSchema() {
        return this.schema;
    }

    public int getServiceId() {
        return this.serviceId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(DTO data) {
        this.data = data;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestInterval(long requestInterval) {
        this.requestInterval = requestInterval;
    }

    public void setRequestPkg(String requestPkg) {
        this.requestPkg = requestPkg;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("RequestDTO{serviceId=");
        sb.append(this.serviceId);
        sb.append(", action='");
        sb.append(this.action);
        sb.append("', requestPkg='");
        sb.append(this.requestPkg);
        sb.append("', requestId='");
        sb.append(this.requestId);
        sb.append("', requestInterval=");
        sb.append(this.requestInterval);
        sb.append(", schema='");
        sb.append(this.schema);
        sb.append("', requestTime='");
        sb.append(this.requestTime);
        sb.append("', extra='");
        return sb.append(this.extra).append("'}").toString();
    }
}
