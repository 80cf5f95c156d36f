/*
 * Carries a request's headers and data across processes as a Parcelable; Request.toParam builds
 * one and ParcelHelp turns it into bytes for a storage. writeToParcel writes the header count, the
 * key/value pairs, stringData and then the Bundle, and CREATOR reads them back in exactly that
 * order, so the two must change together.
 */
package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A request as the server sees it: headers (version, action, requestMode, whiteList, pkg of the
 * caller), and data as a String or a Bundle.
 */
public class Param implements Parcelable {
    private HashMap<String, String> headers;
    private String stringData;
    private Bundle complexData;

    private Param(HashMap<String, String> headers, String stringData, Bundle complexData) {
        // A null map becomes an empty one, so getHeaders and writeToParcel never see null.
        this.headers = headers == null ? new HashMap<>() : headers;
        this.stringData = stringData;
        this.complexData = complexData;
    }

    public static Param obtain(HashMap<String, String> headers, String stringData, Bundle complexData) {
        return new Param(headers, stringData, complexData);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Bundle getComplexData() {
        return complexData;
    }

    /** Drops the data once the server has processed it. */
    public void recycle() {
        // A fresh map is assigned instead of clearing, so a map obtained earlier from getHeaders
        // keeps its entries.
        headers = new HashMap<>();
        stringData = null;
        complexData = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count comes first so createFromParcel knows how many pairs to read.
        dest.writeInt(headers.size());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(stringData);
        dest.writeBundle(complexData);
    }

    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel in) {
            int size = in.readInt();
            HashMap<String, String> headers = new HashMap<>();
            for (int i = 0; i < size; i++) {
                // Java evaluates arguments left to right, so the key is read before its value,
                // matching the write order.
                headers.put(in.readString(), in.readString());
            }
            // Param's class loader lets the Bundle's own Parcelable values be read back.
            return new Param(headers, in.readString(), in.readBundle(Param.class.getClassLoader()));
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };
}
