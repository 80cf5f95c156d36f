/*
 * Runs one query on the register table and turns each returned row into a RegisterTableEntity. The
 * rows are chosen by module path, which can be an exact match or a prefix match. perform builds
 * the WHERE clause, reads the cursor, reports to the callback and returns the list. If the query
 * throws, the error is logged, and the callback and the caller still get the rows read so far.
 */
package com.vivo.vipc.common.database.action.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;

import java.util.ArrayList;

/**
 * Reads register rows by module path (all rows without one); the result is a list of
 * RegisterTableEntity, never null.
 */
public final class RegisterTableQueryAction extends ActionProcessor {
    /**
     * Passed unchanged to onGetModulesDone. The query itself does not use it.
     */
    private final int mWakeUpFlag;
    private final String mPkgName;
    private final String mModulePath;
    /**
     * When true, module_path matches as a prefix, not as an exact value.
     */
    private final boolean mNeedToBeContinue;

    private RegisterTableQueryAction(Context context, Uri uri, int reason, DatabaseActionCallBack callBack, int wakeUpFlag, String pkgName, String modulePath, boolean needToBeContinue) {
        super(context, uri, reason, callBack);
        mWakeUpFlag = wakeUpFlag;
        mPkgName = pkgName;
        mModulePath = modulePath;
        mNeedToBeContinue = needToBeContinue;
    }

    public static RegisterTableQueryAction create(Context context, Uri uri, int reason, DatabaseActionCallBack callBack, int wakeUpFlag, String pkgName, String modulePath, boolean needToBeContinue) {
        return new RegisterTableQueryAction(context, uri, reason, callBack, wakeUpFlag, pkgName, modulePath, needToBeContinue);
    }

    @Override
    protected Object perform(int actionId) {
        ArrayList<RegisterTableEntity> entities = new ArrayList<>();
        // An empty or null module path adds no term, so the selection is null and every row is
        // read. With a prefix, "com.a/x" matches both "com.a/x/y" and "com.a/xy".
        Where where = new Where().path("module_path", mModulePath, mNeedToBeContinue);
        // A row uri already names its row, so the selection and its arguments are left out.
        try (Cursor cursor = resolver().query(mUri, null, isRowUri() ? null : where.selection(), isRowUri() ? null : where.args(), null)) {
            while (cursor != null && cursor.moveToNext()) {
                entities.add(new RegisterTableEntity(mContext, cursor));
            }
        } catch (Exception e) {
            // A failure partway through leaves the entities read before it in the list.
            logError("query register failed: ", e);
        }
        if (mCallBack != null) {
            mCallBack.onGetModulesDone(actionId, mReason, mWakeUpFlag, mPkgName, mModulePath, entities);
        }
        return entities;
    }
}
