package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a server answers or pushes: a code (0 is success, negative codes are errors), a message,
 * and data as a String or a Bundle. A Bundle travels through the storages' putComplex, so only
 * the Bundle reaches the client then.
 * Error codes: -1 client error, -2 server exception, -3 interrupted, -4 version mismatch,
 * -5 no data or no storage, -6 timeout, -7 response not stored.
 */
public class Response implements Parcelable {
    public static final int SUCCESS = 0;

    private final int code;
    private final String message;
    private final String stringData;
    private final Bundle complexData;

    private Response(int code, String message, String stringData, Bundle complexData) {
        this.code = code;
        this.message = message;
        this.stringData = stringData;
        this.complexData = complexData;
    }

    public static Response obtainSuccess(String stringData) {
        return new Response(SUCCESS, "success", stringData, null);
    }

    public static Response obtainSuccess(Bundle complexData) {
        return new Response(SUCCESS, "success", null, complexData);
    }

    public static Response obtainError(int code, String message) {
        return new Response(code, message, null, null);
    }

    public static Response obtainError(String message) {
        return obtainError(-1, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public String getStringData() {
        return stringData;
    }

    public Bundle getComplexData() {
        return complexData;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message + ", stringData=" + stringData
                + ", complexData=" + complexData + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(stringData);
        dest.writeBundle(complexData);
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in.readInt(), in.readString(), in.readString(),
                    in.readBundle(Response.class.getClassLoader()));
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
}
