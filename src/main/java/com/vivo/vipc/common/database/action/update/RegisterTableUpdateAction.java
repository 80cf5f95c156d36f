/*
 * Updates one module row of the register table, changing only the columns the caller gave. A
 * wake-up flag of 0 or below leaves that column alone, and so does a null layout path. When
 * neither column changes, the provider is not called, yet the callback still reports a count of 0.
 */
package com.vivo.vipc.common.database.action.update;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

/**
 * Changes the wake-up flag and layout path of the calling package's module row; the result is
 * the Integer count of updated rows.
 */
public final class RegisterTableUpdateAction extends ActionProcessor {
    private final String mPkgName;
    private final String mModulePath;
    private final String mLayoutPath;
    private final int mWakeUpFlag;

    public RegisterTableUpdateAction(Context context, Uri uri, int reason, DatabaseActionCallBack callBack, String pkgName, String modulePath, String layoutPath, int wakeUpFlag) {
        // The package name is also sent as the query parameter arg_pkg_name on the uri that every
        // perform call uses.
        super(context, uri.buildUpon().appendQueryParameter("arg_pkg_name", pkgName).build(), reason, callBack);
        mPkgName = pkgName;
        mModulePath = modulePath;
        mLayoutPath = layoutPath;
        mWakeUpFlag = wakeUpFlag;
    }

    @Override
    protected Object perform(int actionId) {
        ContentValues values = new ContentValues();
        if (mWakeUpFlag > 0) {
            values.put("wake_up_flag", mWakeUpFlag);
        }
        if (mLayoutPath != null) {
            values.put("nuwa_layout_file_path", mLayoutPath);
        }
        int count = 0;
        // With nothing to write, count stays 0 and the provider is not called.
        if (values.size() > 0) {
            // An empty package name or module path drops its term and matches more rows.
            Where where = new Where().eq("pkg_name", mPkgName).eq("module_path", mModulePath);
            try {
                count = resolver().update(mUri, values, where.selection(), where.args());
            } catch (Exception e) {
                logError("update module failed: ", e);
            }
        }
        if (mCallBack != null) {
            mCallBack.onUpdateModuleDone(actionId, mReason, mWakeUpFlag, mPkgName, mModulePath, count);
        }
        return count;
    }
}
