/*
 * Builds a register row from the package, the module and layout paths, the wake-up flag, the type,
 * the version and the SDK version. It then updates or inserts that row and hands the uri to the
 * callback, if there is one.
 */
package com.vivo.vipc.common.database.action.insert;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;

/**
 * Registers a module of the calling package in a producer's register table: the row of the same
 * package and module path is updated, else a row is inserted. The result is the register uri.
 */
public final class RegisterTableInsertAction extends ActionProcessor {
    /**
     * Written as the SDK version of every row this action registers.
     */
    public static final String SDK_VERSION = "3.0.5.0";
    private final String mPkgName;
    private final String mModulePath;
    private final String mLayoutPath;
    private final int mWakeUpFlag;
    private final int mType;

    public RegisterTableInsertAction(Context context, Uri uri, int reason, DatabaseActionCallBack callBack, String pkgName, String modulePath, String layoutPath, int wakeUpFlag, int type) {
        // The source type and package travel on the uri as query parameters, and both the update
        // and the insert go to that uri.
        super(context, uri.buildUpon().appendQueryParameter("arg_source_type", String.valueOf(type))
                .appendQueryParameter("arg_pkg_name", pkgName).build(), reason, callBack);
        mPkgName = pkgName;
        mModulePath = modulePath;
        mLayoutPath = layoutPath;
        mWakeUpFlag = wakeUpFlag;
        mType = type;
    }

    @Override
    protected Object perform(int actionId) {
        ContentValues values = RegisterTableEntity.staticNewBuilder()
                .setPkgName(mPkgName)
                .setModulePath(mModulePath)
                .setNuwaLayoutPath(mLayoutPath)
                .setWakeUpFlag(mWakeUpFlag)
                .setType(mType)
                .setVersionCode(BuildInfo.getPackageVersionCode(mContext))
                .setVersionName(BuildInfo.getPackageVersionName(mContext))
                .setSdkVersion(SDK_VERSION)
                .buildContentValues(mContext);
        // Stays null if either call throws, and the callback then gets null.
        Uri result = null;
        try {
            // Updating first means re-registering a module does not add a second row. If any row
            // was updated, the result is mUri itself. Only when no row matched does the insert's
            // new row uri come back.
            int updated = resolver().update(mUri, values, "pkg_name=? AND module_path=?", new String[]{mPkgName, mModulePath});
            result = updated > 0 ? mUri : resolver().insert(mUri, values);
        } catch (Exception e) {
            logError("register module failed: ", e);
        }
        if (mCallBack != null) {
            mCallBack.onRegisterModuleDone(actionId, mReason, mWakeUpFlag, mPkgName, mModulePath, result);
        }
        return result;
    }
}
