/*
 * Maps one row of the register table to an immutable Java object and back again. A row read
 * through a Cursor becomes a RegisterTableEntity whose public final fields hold every column. To
 * change or write a row, a caller gets a Builder, either empty from staticNewBuilder or filled
 * from an entity by newBuilder, sets fields, and then builds a new entity or asks the builder for
 * ContentValues and a WHERE clause. The column names are spelled out again in the cursor
 * constructor, buildContentValues and buildExactlyWhere, so a column added or renamed must change
 * in all three. A column counts as encrypted only if it is in RegisterTable.ENCRYPT_COLUMNS and
 * reserved_int2 is not 2.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.common.database.tables.RegisterTable;

import java.util.Objects;

/**
 * Description: <br>
 * 该类是对应RegisterTable的实体类
 */

public final class RegisterTableEntity extends TableEntity<RegisterTableEntity.Builder> {

    /**
     * 模块类型
     */
    public final int mType;

    /**
     * 模块包名
     */
    public final String mPkgName;

    /**
     * 模块版本号
     */
    public final long mVersionCode;

    /**
     * 模块版本名称
     */
    public final String mVersionName;

    /**
     * 模块路径
     */
    public final String mModulePath;

    /**
     * 模块布局文件路径
     */
    public final String mNuwaLayoutPath;

    /**
     * 唤醒标识
     */
    public final long mWakeUpFlag;

    /**
     * SDK的版本号
     */
    public final String mSdkVersion;

    /**
     * 预留字段0
     */
    public final long mReservedInt0;

    /**
     * 预留字段1
     */
    public final long mReservedInt1;

    /**
     * 预留字段2，值为2时不加密
     */
    public final long mReservedInt2;

    /**
     * 预留字段3
     */
    public final long mReservedInt3;

    /**
     * 预留字段4
     */
    public final long mReservedInt4;

    /**
     * 预留字段0
     */
    public final String mReservedText0;

    /**
     * 预留字段1
     */
    public final String mReservedText1;

    /**
     * 预留字段2
     */
    public final String mReservedText2;

    /**
     * 预留字段3
     */
    public final String mReservedText3;

    /**
     * 预留字段4
     */
    public final String mReservedText4;

    /**
     * 预留字段5
     */
    public final String mReservedText5;

    /**
     * 预留字段6
     */
    public final String mReservedText6;

    /**
     * 预留字段7
     */
    public final String mReservedText7;

    /**
     * 预留字段8
     */
    public final String mReservedText8;

    /**
     * 预留字段9
     */
    public final String mReservedText9;

    /**
     * Fills an entity from the row the cursor currently points at. The superclass constructor runs
     * first, then each field here is read from its column through the superclass getCursor
     * helpers. Only the string reads receive the Context.
     */
    public RegisterTableEntity(Context context, Cursor cursor) {
        super(context, cursor);
        // reserved_int2 is read before every string column. isEncryptNeeded consults
        // mReservedInt2, and inside a constructor a final long that has not been assigned yet
        // reads as 0. Reading it first means any encryption check made during the later string
        // reads sees the stored value, for example 2, instead of 0.
        mReservedInt2 = getCursorLong(cursor, "reserved_int2");
        // The type is stored in the source_type column, not in a column named after the field.
        mType = getCursorInt(cursor, "source_type");
        mPkgName = getCursorString(context, cursor, "pkg_name");
        mVersionCode = getCursorLong(cursor, "version_code");
        mVersionName = getCursorString(context, cursor, "version_name");
        mModulePath = getCursorString(context, cursor, "module_path");
        // The column literal nuwa_layout_file_path also appears in buildContentValues and
        // buildExactlyWhere, and it must stay identical in all three places.
        mNuwaLayoutPath = getCursorString(context, cursor, "nuwa_layout_file_path");
        // wake_up_flag is read as a long, although Builder.setWakeUpFlag only accepts an int.
        mWakeUpFlag = getCursorLong(cursor, "wake_up_flag");
        mSdkVersion = getCursorString(context, cursor, "sdk_version");
        mReservedInt0 = getCursorLong(cursor, "reserved_int0");
        mReservedInt1 = getCursorLong(cursor, "reserved_int1");
        mReservedInt3 = getCursorLong(cursor, "reserved_int3");
        mReservedInt4 = getCursorLong(cursor, "reserved_int4");
        // The ten text columns reserved_txt0 to reserved_txt9 map in order to mReservedText0 to
        // mReservedText9.
        mReservedText0 = getCursorString(context, cursor, "reserved_txt0");
        mReservedText1 = getCursorString(context, cursor, "reserved_txt1");
        mReservedText2 = getCursorString(context, cursor, "reserved_txt2");
        mReservedText3 = getCursorString(context, cursor, "reserved_txt3");
        mReservedText4 = getCursorString(context, cursor, "reserved_txt4");
        mReservedText5 = getCursorString(context, cursor, "reserved_txt5");
        mReservedText6 = getCursorString(context, cursor, "reserved_txt6");
        mReservedText7 = getCursorString(context, cursor, "reserved_txt7");
        mReservedText8 = getCursorString(context, cursor, "reserved_txt8");
        mReservedText9 = getCursorString(context, cursor, "reserved_txt9");
    }

    /**
     * Returns a builder whose fields all hold their starting sentinels. The Builder constructor is
     * private, so in this file this method and newBuilder are the two places that create builders.
     */
    public static Builder staticNewBuilder() {
        return new Builder();
    }

    /**
     * Copies this entity into a fresh builder, so a caller can change a few fields and then build
     * or write a modified copy. Every field declared in this class is copied, and so is the row id
     * mId.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // mId belongs to the superclass, and it is the one superclass value copied here.
        builder.mId = this.mId;
        builder.mType = this.mType;
        builder.mPkgName = this.mPkgName;
        builder.mVersionCode = this.mVersionCode;
        builder.mVersionName = this.mVersionName;
        builder.mModulePath = this.mModulePath;
        builder.mNuwaLayoutPath = this.mNuwaLayoutPath;
        builder.mWakeUpFlag = this.mWakeUpFlag;
        builder.mSdkVersion = this.mSdkVersion;
        builder.mReservedInt0 = this.mReservedInt0;
        builder.mReservedInt1 = this.mReservedInt1;
        builder.mReservedInt2 = this.mReservedInt2;
        builder.mReservedInt3 = this.mReservedInt3;
        builder.mReservedInt4 = this.mReservedInt4;
        builder.mReservedText0 = this.mReservedText0;
        builder.mReservedText1 = this.mReservedText1;
        builder.mReservedText2 = this.mReservedText2;
        builder.mReservedText3 = this.mReservedText3;
        builder.mReservedText4 = this.mReservedText4;
        builder.mReservedText5 = this.mReservedText5;
        builder.mReservedText6 = this.mReservedText6;
        builder.mReservedText7 = this.mReservedText7;
        builder.mReservedText8 = this.mReservedText8;
        builder.mReservedText9 = this.mReservedText9;
        return builder;
    }

    /**
     * Called only by Builder.build(). It takes each value directly from the builder, so fields
     * that were never set arrive as their sentinels: -1 for the type, version code and reserved
     * ints, 0 for the wake-up flag, and null for the strings.
     */
    private RegisterTableEntity(Builder builder) {
        super(builder);
        mType = builder.mType;
        mPkgName = builder.mPkgName;
        mVersionCode = builder.mVersionCode;
        mVersionName = builder.mVersionName;
        mModulePath = builder.mModulePath;
        mNuwaLayoutPath = builder.mNuwaLayoutPath;
        mWakeUpFlag = builder.mWakeUpFlag;
        mSdkVersion = builder.mSdkVersion;
        mReservedInt0 = builder.mReservedInt0;
        mReservedInt1 = builder.mReservedInt1;
        mReservedInt2 = builder.mReservedInt2;
        mReservedInt3 = builder.mReservedInt3;
        mReservedInt4 = builder.mReservedInt4;
        mReservedText0 = builder.mReservedText0;
        mReservedText1 = builder.mReservedText1;
        mReservedText2 = builder.mReservedText2;
        mReservedText3 = builder.mReservedText3;
        mReservedText4 = builder.mReservedText4;
        mReservedText5 = builder.mReservedText5;
        mReservedText6 = builder.mReservedText6;
        mReservedText7 = builder.mReservedText7;
        mReservedText8 = builder.mReservedText8;
        mReservedText9 = builder.mReservedText9;
    }

    /**
     * Two entities are equal when the superclass state matches and every field declared here
     * matches. Numbers are compared with ==, and strings with Objects.equals, so two null strings
     * count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null and for any other class, so entities of other tables never
        // equal this one.
        if (!(obj instanceof RegisterTableEntity)) {
            return false;
        }
        // The superclass state is compared first, before the long list of fields declared here.
        if (!super.equals(obj)) {
            return false;
        }
        RegisterTableEntity entity = (RegisterTableEntity) obj;
        // && stops at the first mismatch, so the string comparisons run only when every numeric
        // field matches.
        return mType == entity.mType
                && mVersionCode == entity.mVersionCode
                && mWakeUpFlag == entity.mWakeUpFlag
                && mReservedInt0 == entity.mReservedInt0
                && mReservedInt1 == entity.mReservedInt1
                && mReservedInt2 == entity.mReservedInt2
                && mReservedInt3 == entity.mReservedInt3
                && mReservedInt4 == entity.mReservedInt4
                && Objects.equals(mPkgName, entity.mPkgName)
                && Objects.equals(mVersionName, entity.mVersionName)
                && Objects.equals(mModulePath, entity.mModulePath)
                && Objects.equals(mNuwaLayoutPath, entity.mNuwaLayoutPath)
                && Objects.equals(mSdkVersion, entity.mSdkVersion)
                && Objects.equals(mReservedText0, entity.mReservedText0)
                && Objects.equals(mReservedText1, entity.mReservedText1)
                && Objects.equals(mReservedText2, entity.mReservedText2)
                && Objects.equals(mReservedText3, entity.mReservedText3)
                && Objects.equals(mReservedText4, entity.mReservedText4)
                && Objects.equals(mReservedText5, entity.mReservedText5)
                && Objects.equals(mReservedText6, entity.mReservedText6)
                && Objects.equals(mReservedText7, entity.mReservedText7)
                && Objects.equals(mReservedText8, entity.mReservedText8)
                && Objects.equals(mReservedText9, entity.mReservedText9);
    }

    /**
     * Returns the URI used to update this row. When mId is a real id, it is appended as the last
     * path segment of the table URI, so mId 42 gives the table URI followed by /42. When mId is
     * -1, the bare table URI is returned.
     */
    @Override
    public Uri getUpdateUri() {
        if (mId != -1L) {
            // Uri is immutable. buildUpon starts a new builder from the table URI, and appendPath
            // adds the id as an encoded path segment.
            return RegisterTable.getTableUri()
                    .buildUpon()
                    .appendPath(String.valueOf(mId))
                    .build();
        } else {
            return RegisterTable.getTableUri();
        }
    }

    /**
     * Hashes the superclass hash together with the same fields that equals compares, so equal
     * entities get equal hashes, as HashMap and HashSet require. Objects.hash boxes the primitives
     * and hashes a null string as 0.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(),
                mType,
                mPkgName,
                mVersionCode,
                mVersionName,
                mModulePath,
                mNuwaLayoutPath,
                mWakeUpFlag,
                mSdkVersion,
                mReservedInt0,
                mReservedInt1,
                mReservedInt2,
                mReservedInt3,
                mReservedInt4,
                mReservedText0,
                mReservedText1,
                mReservedText2,
                mReservedText3,
                mReservedText4,
                mReservedText5,
                mReservedText6,
                mReservedText7,
                mReservedText8,
                mReservedText9);
    }

    /**
     * Decides whether a column's value is treated as encrypted. It returns false for a null or
     * empty column name, and false when mReservedInt2 is 2. Otherwise it returns true only for
     * names in RegisterTable.ENCRYPT_COLUMNS. With any other reserved_int2 value, such as the
     * builder default -1, a column is encrypted exactly when that set contains its name.
     */
    @Override
    public boolean isEncryptNeeded(String column) {
        // TextUtils.isEmpty is true for both a null and an empty name, so neither reaches the set
        // lookup.
        if (TextUtils.isEmpty(column)) {
            return false;
        }
        // This flag switches encryption off for every column of the row at once, not for one
        // column at a time.
        if(mReservedInt2 == 2L){
            return false;
        }
        // The lookup uses the exact column name, so callers must pass the name as RegisterTable
        // spells it.
        return RegisterTable.ENCRYPT_COLUMNS.contains(column);
    }

    @Override
    public String toString() {
        // Builds debug text from the current values. String fields appear between single quotes,
        // and a null string prints as the word null.
        return "RegisterTableEntity{" +
                "mType=" + mType +
                ", mPkgName='" + mPkgName + '\'' +
                ", mVersionCode=" + mVersionCode +
                ", mVersionName='" + mVersionName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mWakeUpFlag=" + mWakeUpFlag +
                ", mSdkVersion='" + mSdkVersion + '\'' +
                ", mReservedInt0=" + mReservedInt0 +
                ", mReservedInt1=" + mReservedInt1 +
                ", mReservedInt2=" + mReservedInt2 +
                ", mReservedInt3=" + mReservedInt3 +
                ", mReservedInt4=" + mReservedInt4 +
                ", mReservedText0='" + mReservedText0 + '\'' +
                ", mReservedText1='" + mReservedText1 + '\'' +
                ", mReservedText2='" + mReservedText2 + '\'' +
                ", mReservedText3='" + mReservedText3 + '\'' +
                ", mReservedText4='" + mReservedText4 + '\'' +
                ", mReservedText5='" + mReservedText5 + '\'' +
                ", mReservedText6='" + mReservedText6 + '\'' +
                ", mReservedText7='" + mReservedText7 + '\'' +
                ", mReservedText8='" + mReservedText8 + '\'' +
                ", mReservedText9='" + mReservedText9 + '\'' +
                ", mId=" + mId +
                '}';
    }

    /**
     * The mutable counterpart of the entity. Its fields start at sentinels, and those same
     * sentinels are passed as the last argument to every put and appendWhere helper call below. If
     * a field's starting value changes, the matching argument in buildContentValues and
     * buildExactlyWhere must change with it.
     */
    public static final class Builder extends TableEntity.Builder<Builder, RegisterTableEntity> {

        /**
         * -1 is the starting value for the type. The same value is passed for source_type in
         * buildContentValues and buildExactlyWhere, so calling setType(-1) leaves the builder in
         * its starting state.
         */
        private int mType = -1;
        private String mPkgName;
        private long mVersionCode = -1L;
        private String mVersionName;
        private String mModulePath;
        private String mNuwaLayoutPath;
        /**
         * Unlike the other numbers, the wake-up flag starts at 0 and is paired with 0L in the
         * helper calls. An explicit setWakeUpFlag(0) therefore matches the starting value.
         */
        private long mWakeUpFlag = 0L;
        private String mSdkVersion;

        private long mReservedInt0 = -1L;
        private long mReservedInt1 = -1L;
        /**
         * Starts at -1, so a fresh builder leaves encryption to RegisterTable.ENCRYPT_COLUMNS
         * until setReservedInt2(2) is called.
         */
        private long mReservedInt2 = -1L;
        private long mReservedInt3 = -1L;
        private long mReservedInt4 = -1L;

        /**
         * All string fields start as null, and null is the last argument each one is paired with
         * in the helper calls.
         */
        private String mReservedText0;
        private String mReservedText1;
        private String mReservedText2;
        private String mReservedText3;
        private String mReservedText4;
        private String mReservedText5;
        private String mReservedText6;
        private String mReservedText7;
        private String mReservedText8;
        private String mReservedText9;

        /**
         * Private, so builders come only from staticNewBuilder or from an entity's newBuilder.
         */
        private Builder() {
            // Do nothing
        }

        /**
         * Creates an immutable snapshot. The entity copies each value into final fields, so later
         * setter calls on this builder do not change entities that have already been built.
         */
        @Override
        public RegisterTableEntity build() {
            return new RegisterTableEntity(this);
        }

        /**
         * Produces the ContentValues for writing a row. It starts from the superclass values, then
         * adds one entry per column through putInt, putLong or putString. Each call gets the
         * column name, the field and the field's starting value: -1, -1L, 0L or null. String puts
         * also receive the Context.
         */
        @Override
        public ContentValues buildContentValues(Context context) {
            // The superclass result is reused, so its columns stay in the map and this class adds
            // its own to the same object.
            ContentValues values = super.buildContentValues(context);
            putInt(
                    values,
                    "source_type",
                    mType,
                    -1
            );
            putString(
                    context,
                    values,
                    "pkg_name",
                    mPkgName,
                    null
            );
            putLong(
                    values,
                    "version_code",
                    mVersionCode,
                    -1L
            );
            putString(
                    context,
                    values,
                    "version_name",
                    mVersionName,
                    null
            );
            putString(
                    context,
                    values,
                    "module_path",
                    mModulePath,
                    null
            );
            putString(
                    context,
                    values,
                    "nuwa_layout_file_path",
                    mNuwaLayoutPath,
                    null
            );
            // The wake-up flag is paired with 0L, matching its starting value, while the other
            // numbers here use -1.
            putLong(
                    values,
                    "wake_up_flag",
                    mWakeUpFlag,
                    0L
            );
            putLong(
                    values,
                    "reserved_int0",
                    mReservedInt0,
                    -1L
            );
            putLong(
                    values,
                    "reserved_int1",
                    mReservedInt1,
                    -1L
            );
            putLong(
                    values,
                    "reserved_int2",
                    mReservedInt2,
                    -1L
            );
            putLong(
                    values,
                    "reserved_int3",
                    mReservedInt3,
                    -1L
            );
            putLong(
                    values,
                    "reserved_int4",
                    mReservedInt4,
                    -1L
            );
            // sdk_version comes after the reserved ints in this list. ContentValues is keyed by
            // column name, so the position of a call here does not affect the result.
            putString(
                    context,
                    values,
                    "sdk_version",
                    mSdkVersion,
                    null
            );
            // The ten reserved text columns follow, each paired with null, which is the starting
            // value of its field.
            putString(
                    context,
                    values,
                    "reserved_txt0",
                    mReservedText0,
                    null
            );
            putString(
                    context,
                    values,
                    "reserved_txt1",
                    mReservedText1,
                    null
            );
            putString(
                    context,
                    values,
                    "reserved_txt2",
                    mReservedText2,
                    null
            );
            putString(
                    context,
                    values,
                    "reserved_txt3",
                    mReservedText3,
                    null
            );
            putString(
                    context,
                    values,
                    "reserved_txt4",
                    mReservedText4,
                    null
            );
            putString(
                    context,
                    values,
                    "reserved_txt5",
                    mReservedText5,
                    null
            );
            putString(
                    context,
                    values,
                    "reserved_txt6",
                    mReservedText6,
                    null
            );
            putString(
                    context,
                    values,
                    "reserved_txt7",
                    mReservedText7,
                    null
            );
            putString(
                    context,
                    values,
                    "reserved_txt8",
                    mReservedText8,
                    null
            );
            putString(
                    context,
                    values,
                    "reserved_txt9",
                    mReservedText9,
                    null
            );
            return values;
        }

        /**
         * Appends one condition per column to where, using the same column names and the same
         * starting values as buildContentValues. String conditions also receive the Context.
         */
        @Override
        public void buildExactlyWhere(Context context, StringBuilder where) {
            // The superclass appends first, so its conditions come before the ones added by this
            // class in the finished clause.
            super.buildExactlyWhere(context, where);
            appendWhereInt(
                    where,
                    "source_type",
                    mType,
                    -1
            );
            appendWhereString(
                    context,
                    where,
                    "pkg_name",
                    mPkgName,
                    null
            );
            appendWhereLong(
                    where,
                    "version_code",
                    mVersionCode,
                    -1L
            );
            appendWhereString(
                    context,
                    where,
                    "version_name",
                    mVersionName,
                    null
            );
            appendWhereString(
                    context,
                    where,
                    "module_path",
                    mModulePath,
                    null
            );
            appendWhereString(
                    context,
                    where,
                    "nuwa_layout_file_path",
                    mNuwaLayoutPath,
                    null
            );
            // The wake-up flag again uses 0L rather than -1L, matching its field's starting value.
            appendWhereLong(
                    where,
                    "wake_up_flag",
                    mWakeUpFlag,
                    0L
            );
            appendWhereLong(
                    where,
                    "reserved_int0",
                    mReservedInt0,
                    -1L
            );
            appendWhereLong(
                    where,
                    "reserved_int1",
                    mReservedInt1,
                    -1L
            );
            appendWhereLong(
                    where,
                    "reserved_int2",
                    mReservedInt2,
                    -1L
            );
            appendWhereLong(
                    where,
                    "reserved_int3",
                    mReservedInt3,
                    -1L
            );
            appendWhereLong(
                    where,
                    "reserved_int4",
                    mReservedInt4,
                    -1L
            );
            // Unlike in ContentValues, the order of these calls sets the order of the conditions
            // in the clause text.
            appendWhereString(
                    context,
                    where,
                    "sdk_version",
                    mSdkVersion,
                    null
            );
            appendWhereString(
                    context,
                    where,
                    "reserved_txt0",
                    mReservedText0,
                    null
            );
            appendWhereString(
                    context,
                    where,
                    "reserved_txt1",
                    mReservedText1,
                    null
            );
            appendWhereString(
                    context,
                    where,
                    "reserved_txt2",
                    mReservedText2,
                    null
            );
            appendWhereString(
                    context,
                    where,
                    "reserved_txt3",
                    mReservedText3,
                    null
            );
            appendWhereString(
                    context,
                    where,
                    "reserved_txt4",
                    mReservedText4,
                    null
            );
            appendWhereString(
                    context,
                    where,
                    "reserved_txt5",
                    mReservedText5,
                    null
            );
            appendWhereString(
                    context,
                    where,
                    "reserved_txt6",
                    mReservedText6,
                    null
            );
            appendWhereString(
                    context,
                    where,
                    "reserved_txt7",
                    mReservedText7,
                    null
            );
            appendWhereString(
                    context,
                    where,
                    "reserved_txt8",
                    mReservedText8,
                    null
            );
            appendWhereString(
                    context,
                    where,
                    "reserved_txt9",
                    mReservedText9,
                    null
            );
        }

        /**
         * Uses the same rule as the entity's isEncryptNeeded, but it reads this builder's
         * mReservedInt2, so a value set with setReservedInt2 takes effect before build() is
         * called. The two methods must change together to keep the entity and the builder agreeing
         * on which columns are encrypted.
         */
        @Override
        public boolean isEncryptNeeded(String column) {
            if (TextUtils.isEmpty(column)) {
                return false;
            }
            if (mReservedInt2 == 2L) {
                return false;
            }
            return RegisterTable.ENCRYPT_COLUMNS.contains(column);
        }

        /**
         * Each setter stores its value and returns this, so calls can be chained, for example
         * staticNewBuilder().setPkgName(p).setType(t).build().
         */
        public Builder setModulePath(String modulePath) {
            mModulePath = modulePath;
            return this;
        }

        public Builder setNuwaLayoutPath(String nuwaLayoutPath) {
            this.mNuwaLayoutPath = nuwaLayoutPath;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            mPkgName = pkgName;
            return this;
        }

        public Builder setReservedInt0(long reservedInt0) {
            mReservedInt0 = reservedInt0;
            return this;
        }

        public Builder setReservedInt1(long reservedInt1) {
            mReservedInt1 = reservedInt1;
            return this;
        }

        /**
         * Passing 2 makes isEncryptNeeded return false for every column, on this builder and on
         * any entity built from it. Any other value leaves the decision to
         * RegisterTable.ENCRYPT_COLUMNS.
         */
        public Builder setReservedInt2(long reservedInt2) {
            mReservedInt2 = reservedInt2;
            return this;
        }

        public Builder setReservedInt3(long reservedInt3) {
            mReservedInt3 = reservedInt3;
            return this;
        }

        public Builder setReservedInt4(long reservedInt4) {
            mReservedInt4 = reservedInt4;
            return this;
        }

        public Builder setReservedText0(String reservedText0) {
            mReservedText0 = reservedText0;
            return this;
        }

        public Builder setReservedText1(String reservedText1) {
            mReservedText1 = reservedText1;
            return this;
        }

        public Builder setReservedText2(String reservedText2) {
            mReservedText2 = reservedText2;
            return this;
        }

        public Builder setReservedText3(String reservedText3) {
            mReservedText3 = reservedText3;
            return this;
        }

        public Builder setReservedText4(String reservedText4) {
            mReservedText4 = reservedText4;
            return this;
        }

        public Builder setReservedText5(String reservedText5) {
            mReservedText5 = reservedText5;
            return this;
        }

        public Builder setReservedText6(String reservedText6) {
            mReservedText6 = reservedText6;
            return this;
        }

        public Builder setReservedText7(String reservedText7) {
            mReservedText7 = reservedText7;
            return this;
        }

        public Builder setReservedText8(String reservedText8) {
            mReservedText8 = reservedText8;
            return this;
        }

        public Builder setReservedText9(String reservedText9) {
            mReservedText9 = reservedText9;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.mSdkVersion = sdkVersion;
            return this;
        }

        /**
         * Passing -1 gives the same value as the starting sentinel.
         */
        public Builder setType(int type) {
            mType = type;
            return this;
        }

        /**
         * -1 is also the starting value for the version code.
         */
        public Builder setVersionCode(long versionCode) {
            this.mVersionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            mVersionName = versionName;
            return this;
        }

        /**
         * Takes an int and widens it to the long field, so values outside the int range cannot be
         * set through this method, although the column is read back as a long.
         */
        public Builder setWakeUpFlag(int wakeUpFlag) {
            mWakeUpFlag = wakeUpFlag;
            return this;
        }

        /**
         * Prints the builder's current values for debugging. mId comes from the superclass builder
         * and is printed last.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "mType=" + mType +
                    ", mPkgName='" + mPkgName + '\'' +
                    ", mVersionCode=" + mVersionCode +
                    ", mVersionName='" + mVersionName + '\'' +
                    ", mModulePath='" + mModulePath + '\'' +
                    ", mWakeUpFlag=" + mWakeUpFlag +
                    ", mSdkVersion='" + mSdkVersion + '\'' +
                    ", mReservedInt0=" + mReservedInt0 +
                    ", mReservedInt1=" + mReservedInt1 +
                    ", mReservedInt2=" + mReservedInt2 +
                    ", mReservedInt3=" + mReservedInt3 +
                    ", mReservedInt4=" + mReservedInt4 +
                    ", mReservedText0='" + mReservedText0 + '\'' +
                    ", mReservedText1='" + mReservedText1 + '\'' +
                    ", mReservedText2='" + mReservedText2 + '\'' +
                    ", mReservedText3='" + mReservedText3 + '\'' +
                    ", mId=" + mId +
                    '}';
        }
    }
}
