/*
 * Reads one notification row from a cursor into public final fields. A column that is missing or
 * NULL becomes null, or -1 for numbers. Rows are never built through this class. getUpdateUri
 * gives the uri of the same row under the producer's authority, and equals, hashCode and toString
 * compare and print the fields.
 */
package com.vivo.vipc.common.database.entity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.vipc.common.database.tables.NotificationTable;

import java.util.Arrays;
import java.util.Objects;

/**
 * Immutable snapshot of one row of the notification table.
 */
public final class NotificationTableEntity extends TableEntity<TableEntity.Builder> {
    /**
     * Each field holds the value read when the entity was built. Later changes to the row do not
     * reach it.
     */
    public final String mProducerPkgName;
    public final String mModulePath;
    public final String mNotificationId;
    public final String mNuwaJsonContent;
    public final String mDeepLink;
    public final int mPriority;
    public final int mType;
    public final long mCreatedTime;
    public final long mUpdatedTime;
    public final long mExpiredTime;
    public final long mReservedInt0;
    public final long mReservedInt1;
    public final long mReservedInt2;
    /**
     * Null when blob_data is missing or NULL in the row.
     */
    public final byte[] mBlobData;
    public final String mReservedText0;
    public final String mReservedText1;
    public final String mReservedText2;
    public final String mReservedText3;

    /**
     * The super constructor reads _id first. If the projection lacks "priority", for example,
     * mPriority becomes -1 rather than failing.
     */
    public NotificationTableEntity(Context context, Cursor cursor) {
        super(context, cursor);
        mProducerPkgName = getCursorString(context, cursor, "producer_pkg_name");
        mModulePath = getCursorString(context, cursor, "module_path");
        mNotificationId = getCursorString(context, cursor, "notification_id");
        mNuwaJsonContent = getCursorString(context, cursor, "nuwa_json_content");
        mDeepLink = getCursorString(context, cursor, "deep_link");
        mPriority = getCursorInt(cursor, "priority");
        mType = getCursorInt(cursor, "type");
        mCreatedTime = getCursorLong(cursor, "created_time");
        mUpdatedTime = getCursorLong(cursor, "updated_time");
        mExpiredTime = getCursorLong(cursor, "expired_time");
        mReservedInt0 = getCursorLong(cursor, "reserved_int0");
        mReservedInt1 = getCursorLong(cursor, "reserved_int1");
        mReservedInt2 = getCursorLong(cursor, "reserved_int2");
        mBlobData = getCursorBlob(cursor, "blob_data");
        mReservedText0 = getCursorString(context, cursor, "reserved_txt0");
        mReservedText1 = getCursorString(context, cursor, "reserved_txt1");
        mReservedText2 = getCursorString(context, cursor, "reserved_txt2");
        mReservedText3 = getCursorString(context, cursor, "reserved_txt3");
    }

    /**
     * Rows are written through NotificationEntityBuilderDelegate, not through a builder of this
     * class.
     */
    @Override
    public TableEntity.Builder newBuilder() {
        throw new UnsupportedOperationException("notification rows are built by NotificationEntityBuilderDelegate");
    }

    @Override
    public Uri getUpdateUri() {
        return NotificationTable.buildTabUri(mProducerPkgName, mId);
    }

    @Override
    public boolean isEncryptNeeded(String column) {
        // No notification column is encrypted, so every string is kept as the cursor returned it.
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // super.equals checks that the row ids match, so entities from different rows are never
        // equal.
        if (!(obj instanceof NotificationTableEntity) || !super.equals(obj)) {
            return false;
        }
        NotificationTableEntity e = (NotificationTableEntity) obj;
        // Every field counts, and the blob is compared by content through Arrays.equals.
        return mPriority == e.mPriority && mType == e.mType && mCreatedTime == e.mCreatedTime
                && mUpdatedTime == e.mUpdatedTime && mExpiredTime == e.mExpiredTime
                && mReservedInt0 == e.mReservedInt0 && mReservedInt1 == e.mReservedInt1
                && mReservedInt2 == e.mReservedInt2
                && Objects.equals(mProducerPkgName, e.mProducerPkgName)
                && Objects.equals(mModulePath, e.mModulePath)
                && Objects.equals(mNotificationId, e.mNotificationId)
                && Objects.equals(mNuwaJsonContent, e.mNuwaJsonContent)
                && Objects.equals(mDeepLink, e.mDeepLink)
                && Arrays.equals(mBlobData, e.mBlobData)
                && Objects.equals(mReservedText0, e.mReservedText0)
                && Objects.equals(mReservedText1, e.mReservedText1)
                && Objects.equals(mReservedText2, e.mReservedText2)
                && Objects.equals(mReservedText3, e.mReservedText3);
    }

    @Override
    public int hashCode() {
        // All four hashed fields, and the id, are also compared in equals, so equal entities
        // always hash the same.
        return Objects.hash(super.hashCode(), mProducerPkgName, mModulePath, mNotificationId, mUpdatedTime);
    }

    @Override
    public String toString() {
        // The blob, deep link and reserved columns are left out to keep log lines short.
        return "NotificationTableEntity{mId=" + mId + ", mProducerPkgName='" + mProducerPkgName
                + "', mModulePath='" + mModulePath + "', mNotificationId='" + mNotificationId
                + "', mNuwaJsonContent='" + mNuwaJsonContent + "', mType=" + mType
                + ", mPriority=" + mPriority + ", mUpdatedTime=" + mUpdatedTime
                + ", mExpiredTime=" + mExpiredTime + '}';
    }
}
