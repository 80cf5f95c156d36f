/*
 * Holds one response from the remote service, built by copying every field from a Builder whose
 * public fields callers set directly. Once built, action, responseId, responsePkg and schema
 * cannot change, while code, msg, data, extra, serviceId and responseTime have setters. The
 * timeout path in the manager builds one with code -1001 and only msg, serviceId and action filled
 * in.
 */
package com.vivo.appsuggestion.component.remote;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.UUID;

@Keep
public class ResponseDTO<DTO, E> {
    private static final int WRITE_DATA_JSON = 0;
    private static final int WRITE_DATA_PARCELABLE = 1;
    private int serviceId;
    private int code;
    private String msg;
    private String action;
    private String responseId;
    private String responsePkg;
    private String schema;
    private DTO data;
    private E extra;
    private long responseTime;

    /**
     * Copies the fields without checks, so any field left unset on the builder stays null, zero,
     * or 404 for serviceId.
     */
    public ResponseDTO(Builder<DTO, E> builder) {
        this.serviceId = builder.serviceId;
        this.code = builder.code;
        this.msg = builder.msg;
        this.action = builder.action;
        this.responseId = builder.responseId;
        this.responsePkg = builder.responsePkg;
        this.schema = builder.schema;
        this.data = builder.data;
        this.extra = builder.extra;
        this.responseTime = builder.responseTime;
    }

    /**
     * Same "<package>_<UUID>" format as RequestDTO's id generator.
     */
    public static String randomId(Context context) {
        return context.getPackageName() + "_" + UUID.randomUUID().toString();
    }

    public String getAction() {
        return this.action;
    }

    public int getCode() {
        return this.code;
    }

    public DTO getData() {
        return this.data;
    }

    public E getExtra() {
        return this.extra;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getResponseId() {
        return this.responseId;
    }

    public String getResponsePkg() {
        return this.responsePkg;
    }

    public long getResponseTime() {
        return this.responseTime;
    }

    public String getSchema() {
        return this.schema;
    }

    public int getServiceId() {
        return this.serviceId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DTO data) {
        this.data = data;
    }

    public void setExtra(E extra) {
        this.extra = extra;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        return "ResponseDTO{code=" + this.code + ", msg='" + this.msg + "', serviceId=" + this.serviceId + ", action='" + this.action + "', responseId='" + this.responseId + "', responsePkg='" + this.responsePkg + "', schema='" + this.schema + "', extra=" + this.extra + ", responseTime=" + this.responseTime + '}';
    }

    /**
     * Has no build method: callers fill the public fields and pass the builder to the ResponseDTO
     * constructor.
     */
    public static final class Builder<DTO, E> {
        public int code;
        public String msg;
        public String responseId;
        public String responsePkg;
        /**
         * Defaults to 404, unlike RequestDTO's -404, unless the caller overwrites it.
         */
        public int serviceId = 404;
        public String action;
        public String schema;
        public DTO data;
        public E extra;
        public long responseTime;
    }
}
