package com.vivo.vipc.common.database.processor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;

import common.AppContextHolder;
import executor.ExecutorHolder;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One database action on a provider uri. Actions are chained with after(before): running the
 * returned tail runs every action before it first, in order, under one action id. The result of
 * the tail is what executeOnCurrentThread returns; each action reports to its callback, if any.
 */
public abstract class ActionProcessor {
    private static final String TAG = "ActionProcessor";
    private static final AtomicInteger sActionIds = new AtomicInteger(1);

    protected final Context mContext;
    protected final Uri mUri;
    protected final int mReason;
    protected final DatabaseActionCallBack mCallBack;
    private ActionProcessor mBefore;

    protected ActionProcessor(Context context, Uri uri, int reason, DatabaseActionCallBack callBack) {
        mContext = context;
        mUri = uri;
        mReason = reason;
        mCallBack = callBack;
    }

    /**
     * Makes this action (and the actions chained before it) run after before; returns this.
     */
    public ActionProcessor after(ActionProcessor before) {
        if (before != null && before != this) {
            ActionProcessor head = this;
            while (head.mBefore != null) {
                head = head.mBefore;
            }
            head.mBefore = before;
        }
        return this;
    }

    /**
     * Queues the chain on the shared database executor; returns the new action id.
     */
    public int executeOnBackgroundThread() {
        return executeOnBackgroundThread(sActionIds.getAndIncrement());
    }

    public int executeOnBackgroundThread(final int actionId) {
        ((ExecutorService) ExecutorHolder.getInstance().mExecutor).execute(new Runnable() {
            @Override
            public void run() {
                runChain(actionId);
            }
        });
        return actionId;
    }

    public Object executeOnCurrentThread() {
        return runChain(sActionIds.getAndIncrement());
    }

    private Object runChain(int actionId) {
        if (mBefore != null) {
            mBefore.runChain(actionId);
        }
        return perform(actionId);
    }

    /**
     * Runs this action alone and reports to the callback.
     */
    protected abstract Object perform(int actionId);

    protected ContentResolver resolver() {
        return mContext.getContentResolver();
    }

    /**
     * True when the uri names one row (its last segment is a row id); the provider then ignores
     * any selection.
     */
    protected boolean isRowUri() {
        try {
            return ContentUris.parseId(mUri) >= 0;
        } catch (Exception e) {
            return false;
        }
    }

    protected static void logError(String msg, Throwable e) {
        AppContextHolder.warnWithCause(TAG, msg + e, e);
    }

    /**
     * A WHERE clause with bound arguments.
     */
    protected static final class Where {
        private final StringBuilder mWhere = new StringBuilder();
        private final ArrayList<String> mArgs = new ArrayList<>();

        public Where() {
        }

        public Where eq(String column, String value) {
            if (!TextUtils.isEmpty(value)) {
                add(column + "=?", value);
            }
            return this;
        }

        /**
         * Equal to the path, or, with prefix, starting with it.
         */
        public Where path(String column, String value, boolean prefix) {
            if (!TextUtils.isEmpty(value)) {
                if (prefix) {
                    add("substr(" + column + ",1,length(?))=?", value, value);
                } else {
                    add(column + "=?", value);
                }
            }
            return this;
        }

        /**
         * Rows of the column within [from, to]; a negative bound is open and a negative column
         * value (never expires) always passes the lower bound.
         */
        public Where range(String column, long from, long to) {
            if (from >= 0) {
                add("(" + column + "<0 OR " + column + ">=?)", String.valueOf(from));
            }
            if (to >= 0) {
                add(column + "<=?", String.valueOf(to));
            }
            return this;
        }

        private void add(String term, String... args) {
            if (mWhere.length() > 0) {
                mWhere.append(" AND ");
            }
            mWhere.append(term);
            for (String arg : args) {
                mArgs.add(arg);
            }
        }

        public String selection() {
            return mWhere.length() == 0 ? null : mWhere.toString();
        }

        public String[] args() {
            return mArgs.isEmpty() ? null : mArgs.toArray(new String[0]);
        }
    }
}
