/*
 * Converts Parcelables to bytes and back with Parcel so requests and responses can sit in a
 * storage. parcelData writes only the object's fields, not its class, so getParcelable must be
 * given the same class that wrote the bytes.
 */
package com.vivo.vipc.databus.utils;

import logging.LogUtil;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns a Parcelable into bytes for a storage and back.
 */
public final class ParcelHelp {
    private static final String TAG = "ParcelHelp";

    private ParcelHelp() {
    }

    public static byte[] parcelData(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            // marshall returns the bytes before the finally block recycles the Parcel.
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /** Reads bytes made by parcelData through the class's CREATOR; null when they don't parse. */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getParcelable(Class<T> clazz, byte[] data) {
        if (data == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end, so it is rewound before reading.
            parcel.setDataPosition(0);
            // A missing CREATOR or bytes that don't parse throw, are caught below and give null.
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) clazz.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Throwable e) {
            LogUtil.error(TAG, "getParcelable " + clazz.getSimpleName() + " exception: " + e);
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
