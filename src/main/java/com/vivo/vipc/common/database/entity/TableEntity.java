/*
 * Shared base of the table row models. It holds the row id and offers typed cursor reads that turn
 * a missing column or NULL into a marker value. The nested Builder turns the fields that differ
 * from their marker into ContentValues and into an exact WHERE clause with escaped literals. The
 * terms are joined with AND, and _id comes first when it is set.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * Base of the row models: the row id, typed cursor reads and, in the builder, the ContentValues
 * and exact WHERE clause of the fields that differ from their marker values. Values are stored as
 * given: no column is listed for encryption (RegisterTable.ENCRYPT_COLUMNS).
 */
public abstract class TableEntity<B extends TableEntity.Builder> {
    /**
     * -1 means the row has no id, either not read or not yet stored.
     */
    public long mId = -1L;

    protected TableEntity(Context context, Cursor cursor) {
        mId = getCursorLong(cursor, "_id");
    }

    protected TableEntity(B builder) {
        mId = builder.mId;
    }

    public abstract B newBuilder();

    public abstract Uri getUpdateUri();

    public abstract boolean isEncryptNeeded(String column);

    /**
     * A stored -1 reads the same as a missing column, so callers cannot tell the two apart.
     */
    protected static int getCursorInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? -1 : cursor.getInt(index);
    }

    protected static long getCursorLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? -1L : cursor.getLong(index);
    }

    protected static byte[] getCursorBlob(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getBlob(index);
    }

    protected String getCursorString(Context context, Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getString(index);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only the id is compared, so two entities that both have id -1 are equal here. Subclasses
        // add their field checks on top.
        return obj instanceof TableEntity && ((TableEntity<?>) obj).mId == mId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mId);
    }

    public abstract static class Builder<B extends Builder<B, E>, E extends TableEntity> {
        public long mId = -1L;

        public abstract E build();

        public abstract boolean isEncryptNeeded(String column);

        /**
         * The base adds no columns, and subclasses put their own.
         */
        public ContentValues buildContentValues(Context context) {
            return new ContentValues();
        }

        /**
         * Appends "column=value" terms joined by AND for every field that is set.
         */
        public void buildExactlyWhere(Context context, StringBuilder where) {
            // mId 5 appends "_id=5". -1 appends nothing.
            appendWhereLong(where, "_id", mId, -1L);
        }

        /**
         * The unset argument is the marker a field holds when it was never given, so that field is
         * not written.
         */
        protected void putInt(ContentValues values, String column, int value, int unset) {
            if (value != unset) {
                values.put(column, value);
            }
        }

        protected void putLong(ContentValues values, String column, long value, long unset) {
            if (value != unset) {
                values.put(column, value);
            }
        }

        /**
         * A null value is skipped just like the marker.
         */
        protected void putString(Context context, ContentValues values, String column, String value, String unset) {
            if (value != null && !value.equals(unset)) {
                values.put(column, value);
            }
        }

        protected void appendWhereInt(StringBuilder where, String column, int value, int unset) {
            // The int is widened to long, so both kinds are written the same way.
            appendWhereLong(where, column, value, unset);
        }

        protected void appendWhereLong(StringBuilder where, String column, long value, long unset) {
            if (value != unset) {
                and(where).append(column).append('=').append(value);
            }
        }

        protected void appendWhereString(Context context, StringBuilder where, String column, String value, String unset) {
            if (value != null && !value.equals(unset)) {
                and(where).append(column).append('=');
                // The value becomes a quoted SQL literal with inner quotes doubled, so "it's"
                // becomes 'it''s'.
                DatabaseUtils.appendEscapedSQLString(where, value);
            }
        }

        /**
         * The first term gets no prefix. Later terms give, for example, "_id=5 AND type=2".
         */
        private static StringBuilder and(StringBuilder where) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            return where;
        }
    }
}
