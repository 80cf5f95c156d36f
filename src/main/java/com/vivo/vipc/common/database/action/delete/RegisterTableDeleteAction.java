/*
 * Deletes the calling package's module rows through the content resolver and hands the count to
 * the callback, if there is one.
 */
package com.vivo.vipc.common.database.action.delete;

import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

/**
 * Removes the calling package's module rows (the module path and, with needToBeContinue, the
 * paths below it); the result is the Integer count of deleted rows.
 */
public final class RegisterTableDeleteAction extends ActionProcessor {
    private final String mPkgName;
    private final String mModulePath;
    private final boolean mNeedToBeContinue;

    public RegisterTableDeleteAction(Context context, Uri uri, int reason, DatabaseActionCallBack callBack, String pkgName, String modulePath, boolean needToBeContinue) {
        // The package also goes into the uri as arg_pkg_name, so the provider receives it
        // alongside the selection.
        super(context, uri.buildUpon().appendQueryParameter("arg_pkg_name", pkgName).build(), reason, callBack);
        mPkgName = pkgName;
        mModulePath = modulePath;
        mNeedToBeContinue = needToBeContinue;
    }

    @Override
    protected Object perform(int actionId) {
        Where where = new Where().eq("pkg_name", mPkgName).path("module_path", mModulePath, mNeedToBeContinue);
        // A failed delete leaves the count at 0, and that is what the callback and the caller then
        // see.
        int count = 0;
        try {
            count = resolver().delete(mUri, where.selection(), where.args());
        } catch (Exception e) {
            logError("unregister module failed: ", e);
        }
        if (mCallBack != null) {
            mCallBack.onUnregisterModuleDone(actionId, mReason, -1, mPkgName, mModulePath, count);
        }
        return count;
    }
}
