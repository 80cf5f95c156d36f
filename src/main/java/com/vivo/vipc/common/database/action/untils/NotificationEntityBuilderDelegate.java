/*
 * Fluent setters that write one notification column each into a ContentValues owned by an insert
 * or update action. The action creates the delegate over its own values, the caller chains
 * setters, and endBuildEntity returns the action so the chain can go on to execute it. Nothing is
 * copied: every setter writes straight into the action's map.
 */
package com.vivo.vipc.common.database.action.untils;

import android.content.ContentValues;

/**
 * Fills the column values of the notification row an insert or update action writes; endBuildEntity
 * hands the action back.
 */
public final class NotificationEntityBuilderDelegate<T> {
    private final T mAction;
    /**
     * This is the action's own map, so the values reach the action without a separate build step.
     */
    private final ContentValues mValues;

    public NotificationEntityBuilderDelegate(T action, ContentValues values) {
        mAction = action;
        mValues = values;
    }

    public NotificationEntityBuilderDelegate<T> setProducerPkgName(String value) {
        // Setting the same column twice keeps only the last value. A null is stored as a SQL NULL
        // for that column.
        mValues.put("producer_pkg_name", value);
        return this;
    }

    public NotificationEntityBuilderDelegate<T> setNuwaJsonContent(String value) {
        mValues.put("nuwa_json_content", value);
        return this;
    }

    public NotificationEntityBuilderDelegate<T> setDeepLink(String value) {
        mValues.put("deep_link", value);
        return this;
    }

    public NotificationEntityBuilderDelegate<T> setPriority(int value) {
        mValues.put("priority", value);
        return this;
    }

    public NotificationEntityBuilderDelegate<T> setType(int value) {
        mValues.put("type", value);
        return this;
    }

    public NotificationEntityBuilderDelegate<T> setUpdatedTime(long value) {
        mValues.put("updated_time", value);
        return this;
    }

    public NotificationEntityBuilderDelegate<T> setExpiredTime(long value) {
        mValues.put("expired_time", value);
        return this;
    }

    /**
     * The reserved integer columns take long values, even though the setter names say int.
     */
    public NotificationEntityBuilderDelegate<T> setReservedInt0(long value) {
        mValues.put("reserved_int0", value);
        return this;
    }

    public NotificationEntityBuilderDelegate<T> setReservedInt1(long value) {
        mValues.put("reserved_int1", value);
        return this;
    }

    public NotificationEntityBuilderDelegate<T> setReservedInt2(long value) {
        mValues.put("reserved_int2", value);
        return this;
    }

    public NotificationEntityBuilderDelegate<T> setBlobData(byte[] value) {
        mValues.put("blob_data", value);
        return this;
    }

    public NotificationEntityBuilderDelegate<T> setReservedText0(String value) {
        mValues.put("reserved_txt0", value);
        return this;
    }

    public NotificationEntityBuilderDelegate<T> setReservedText1(String value) {
        mValues.put("reserved_txt1", value);
        return this;
    }

    public NotificationEntityBuilderDelegate<T> setReservedText2(String value) {
        mValues.put("reserved_txt2", value);
        return this;
    }

    public NotificationEntityBuilderDelegate<T> setReservedText3(String value) {
        mValues.put("reserved_txt3", value);
        return this;
    }

    /**
     * For example, beginBuildEntity().setPriority(2).endBuildEntity().executeOnBackgroundThread()
     * queues the update with priority 2.
     */
    public T endBuildEntity() {
        return mAction;
    }
}
