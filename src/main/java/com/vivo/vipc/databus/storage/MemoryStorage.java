/*
 * Keeps byte arrays and Bundles in an in-memory cache keyed by authority and keyword, and routes
 * each request either to that local cache or to another process through a ContentProvider call.
 * The public put, putComplex, take and takeComplex methods ask isSelf whether the authority
 * belongs to this package. If it does, they use VipcCache directly. Otherwise they acquire a
 * provider client for the authority's "memory" URI, pack the arguments into a Bundle and call one
 * of four method names. On the receiving side, call() unpacks the same keys and dispatches to the
 * local insert and query methods, so names and keys must match on both sides.
 */
package com.vivo.vipc.databus.storage;

import common.AppContextHolder;

import debug.DebugLog;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.utils.BusUtil;

/**
 * 提供MemoryStorage的insert和query的能力，数据在内存中缓存。
 */
public class MemoryStorage implements Storage {
    /**
     * Volatile so that the instance written inside the synchronized block in getInstance is seen
     * fully built by threads that read it without taking the lock.
     */
    private static volatile MemoryStorage mInstance = null;
    /**
     * Used only to reach the ContentResolver in the provider paths.
     */
    private Context mContext;
    private final String TAG = "MemoryStorage";
    /**
     * Method names sent through client.call and matched again in call(); they stay usable as
     * switch case labels only while they remain final with literal initializers.
     */
    private final String PUT = "put";
    private final String PUT_COMPLEX = "putComplex";
    private final String TAKE = "take";
    private final String TAKE_COMPLEX = "takeComplex";

    /**
     * Bundle keys shared by request bundles and reply bundles; a sender and the receiving call()
     * must agree on each one.
     */
    private final String _KEY = "key";
    private final String _SCHEMA = "schema";
    private final String _AUTHORITY = "authority";
    private final String _DATA = "data";
    private final String _EXTRA = "extra";
    private final String _RESULT = "result";

    private MemoryStorage(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check stops two racing threads from each creating an instance.
     */
    public static MemoryStorage getInstance() {
        if (null != mInstance) {
            return mInstance;
        }
        synchronized (MemoryStorage.class) {
            if (null != mInstance) {
                return mInstance;
            }
            mInstance = new MemoryStorage(BusConfig.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * 插入byte类型的数据
     * @param authority 模块名
     * @param schema 模块类型
     * @param keyWord 关键词
     * @param data 数据
     * @return 插入数据是否成功
     */
    private boolean insert(String authority, String schema, String keyWord, byte[] data) {
        // Cache key is authority, underscore, keyword, so authority "a.vipc" with key "k" gives
        // "a.vipc_k"; schema is not part of the key, and authority "a_b" with key "c" gives the
        // same key as authority "a" with key "b_c".
        String module = authority + "_" + keyWord;
        VipcCache.getInstance().putOriginal(module, data);
        AppContextHolder.info(TAG, "insert success " + "authority=" + authority + ", " + "schema=" + schema
                + ", " + "keyWord=" + keyWord + ", " + "data=" + data);
        // Returns true without checking anything that putOriginal reports.
        return true;
    }

    private boolean insertByProvider(String authority, String schema, String keyWord, byte[] data) {
        // The URI is built from the target authority, and the same "memory" string is also passed
        // as the arg of client.call.
        Uri u = BusUtil.getUriWithUserID(authority, "memory");
        ContentProviderClient client = null;
        try {
            // An unstable client lets the death of the provider's process surface as an exception
            // in this call, which the catch below turns into false.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(u);
            if (client == null) {
                AppContextHolder.error(TAG, "insertByProvider client=null, uri=" + u);
                return false;
            }
            Bundle args = new Bundle();
            args.putString(_AUTHORITY, authority);
            args.putString(_SCHEMA, schema);
            args.putString(_KEY, keyWord);
            args.putByteArray(_DATA, data);
            // The remote call() answers PUT by running its own local insert and putting the
            // outcome under "result".
            Bundle bundle = client.call(PUT, "memory", args);
            if (null == bundle) {
                AppContextHolder.error(TAG, "insertByProvider bundle=null, uri=" + u);
                return false;
            }
            // getBoolean yields false when the reply lacks "result".
            boolean result = bundle.getBoolean(_RESULT);
            AppContextHolder.info(TAG, "insertByProvider result=" + result + ", uri=" + u + ", authority=" + authority
                    + ", schema=" + schema + ", keyWord=" + keyWord + ", data=" + data);
            return result;
        } catch (Throwable throwable) {
            AppContextHolder.error(TAG, "insertByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + throwable.getMessage());
        } finally {
            // Release runs in finally, so the client is released on every return after it was
            // acquired, including the early return on a null reply.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("insertByProvider exception: "), TAG);
                }
            }
        }
        return false;
    }

    /**
     * 插入bundle类型的数据
     * @param authority 模块名
     * @param schema 模块类型
     * @param keyWord 关键词
     * @param complexData 复杂数据，bundle类型
     * @return 插入数据是否成功
     */
    private boolean insertComplex(String authority, String schema, String keyWord, Bundle complexData) {
        String module = authority + "_" + keyWord;
        VipcCache.getInstance().putComplex(module, complexData);
        AppContextHolder.info(TAG, "insertComplex success " + "authority=" + authority + ", " + "schema=" + schema
                + ", " + "keyWord=" + keyWord + ", " + "complexData=" + complexData);
        return true;
    }

    private boolean insertComplexByProvider(String authority, String schema, String keyWord, Bundle complexData) {
        Uri u = BusUtil.getUriWithUserID(authority, "memory");
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(u);
            if (client == null) {
                AppContextHolder.error(TAG, "insertComplexByProvider client=null, uri=" + u);
                return false;
            }
            Bundle args = new Bundle();
            args.putString(_AUTHORITY, authority);
            args.putString(_SCHEMA, schema);
            args.putString(_KEY, keyWord);
            // The whole Bundle is nested as a Parcelable under "extra"; the receiving call() reads
            // it back with getParcelable and a cast to Bundle.
            args.putParcelable(_EXTRA, complexData);
            Bundle bundle = client.call(PUT_COMPLEX, "memory", args);
            if (null == bundle) {
                AppContextHolder.error(TAG, "insertComplexByProvider bundle=null, uri=" + u);
                return false;
            }
            boolean result = bundle.getBoolean(_RESULT);
            AppContextHolder.info(TAG, "insertComplexByProvider result=" + result + ", uri=" + u + ", schema=" + schema
                    + ", keyWord=" + keyWord + ", complexData=" + complexData);
            return result;
        } catch (Throwable throwable) {
            AppContextHolder.error(TAG, "insertComplexByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + throwable.getMessage());
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("insertComplexByProvider exception: "), TAG);
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是同一进程
     *
     * @param tag       log
     * @param authority 从客户端传过来的authority
     * @return 是否同一进程
     */
    private boolean isSelf(String tag, String authority) {
        // The request counts as local only when authority equals the package name plus ".vipc";
        // for package "com.x" that is "com.x.vipc". An empty authority or package name sends the
        // request through the provider.
        boolean isSelfProcess = false;
        String pkgName = BusUtil.pkgName();
        if (!TextUtils.isEmpty(authority) && !TextUtils.isEmpty(pkgName)) {
            if (authority.equals(pkgName + ".vipc")) {
                isSelfProcess = true;
            }
        }
        AppContextHolder.info(TAG, tag + " isSelfProcess=" + isSelfProcess + ", authority=" + authority + ", current pkgName=" + pkgName);
        return isSelfProcess;
    }

    /**
     * 按照参数从内存缓存中获取数据
     * @param authority 模块名
     * @param schema 模块类型
     * @param keyWord 关键词
     * @return 获取到的数据
     */
    private byte[] query(String authority, String schema, String keyWord) {
        // Builds the same key as insert, so a take only finds data stored under the same authority
        // and keyword, whatever the schema.
        String module = authority + "_" + keyWord;
        byte[] bytes = VipcCache.getInstance().getOriginal(module);
        AppContextHolder.info(TAG, "query module=" + module + ", keyWord=" + keyWord + ", schema=" + schema
                + ", from coreCache data=" + bytes);
        return bytes;
    }

    private byte[] queryByProvider(String authority, String schema, String keyWord) {
        Uri u = BusUtil.getUriWithUserID(authority, "memory");
        AppContextHolder.info(TAG, "queryByProvider uri=" + u + ", schema=" + schema + ", keyWord=" + keyWord);
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(u);
            if (client == null) {
                AppContextHolder.error(TAG, "queryByProvider client=null, uri=" + u);
                return null;
            }
            Bundle args = new Bundle();
            args.putString(_AUTHORITY, authority);
            args.putString(_SCHEMA, schema);
            args.putString(_KEY, keyWord);
            Bundle bundle = client.call(TAKE, "memory", args);
            if (null == bundle) {
                AppContextHolder.error(TAG, "queryByProvider bundle=null, uri=" + u);
                return null;
            }
            // getByteArray yields null when "data" is missing, so the caller gets the same null
            // for a missing entry as for a failed call.
            return bundle.getByteArray(_DATA);
        } catch (Throwable throwable) {
            AppContextHolder.error(TAG, "queryByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + throwable.getMessage());
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("queryByProvider exception: "), TAG);
                }
            }
        }
        return null;
    }

    /**
     * 按照参数从内存缓存中获取数据
     * @param authority 模块名
     * @param schema 模块类型
     * @param keyWord 关键词
     * @return 获取到的数据
     */
    private Bundle queryComplex(String authority, String schema, String keyWord) {
        // Uses the same key form as insertComplex, looked up in the complex cache rather than the
        // byte cache.
        String module = authority  + "_" + keyWord;
        Bundle bundle = VipcCache.getInstance().getComplex(module);
        AppContextHolder.info(TAG, "queryComplex module=" + module + ", keyWord=" + keyWord + ", schema=" + schema
                + ", from complexCoreCache data=" + bundle);
        return bundle;
    }

    private Bundle queryComplexByProvider(String authority, String schema, String keyWord) {
        Uri u = BusUtil.getUriWithUserID(authority, "memory");
        AppContextHolder.info(TAG, "queryComplexByProvider uri=" + u + ", schema=" + schema + ", keyWord=" + keyWord);
        ContentProviderClient client = null;
        // Starts as null so that a thrown exception leads to a null return. The reply is returned
        // unchecked, because the remote call() sends the stored Bundle itself as its reply.
        Bundle bundle = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(u);
            if (client == null) {
                AppContextHolder.error(TAG, "queryComplexByProvider client=null, uri=" + u);
                return null;
            }
            Bundle args = new Bundle();
            args.putString(_AUTHORITY, authority);
            args.putString(_SCHEMA, schema);
            args.putString(_KEY, keyWord);
            // The reply is the remote process's cached Bundle, not a wrapper around it.
            bundle = client.call(TAKE_COMPLEX, "memory", args);
        } catch (Throwable throwable) {
            AppContextHolder.error(TAG, "queryComplexByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + throwable.getMessage());
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("queryComplexByProvider exception: "), TAG);
                }
            }
        }
        return bundle;
    }

    @Override
    public Bundle call(String key, Bundle arg) {
        AppContextHolder.info(TAG, "call " + key);
        // Dispatches on the method name sent by the ...ByProvider methods. Each case reads the
        // same keys that were packed there and runs the local cache operation.
        switch (key) {
            case PUT: {
                // The reply carries the insert outcome under "result", which insertByProvider
                // reads with getBoolean.
                boolean isSucc = insert(arg.getString(_AUTHORITY), arg.getString(_SCHEMA), arg.getString(_KEY), arg.getByteArray(_DATA));
                Bundle bundle = new Bundle();
                bundle.putBoolean(_RESULT, isSucc);
                return bundle;
            }
            case TAKE: {
                byte[] data = query(arg.getString(_AUTHORITY), arg.getString(_SCHEMA), arg.getString(_KEY));
                Bundle bundle = new Bundle();
                // Wraps the bytes under "data", where queryByProvider reads them back; a null
                // array gives a reply without usable data.
                bundle.putByteArray(_DATA, data);
                return bundle;
            }
            case PUT_COMPLEX: {
                // Unwraps the Bundle nested under "extra" by insertComplexByProvider.
                boolean isSucc = insertComplex(arg.getString(_AUTHORITY), arg.getString(_SCHEMA), arg.getString(_KEY), (Bundle)arg.getParcelable(_EXTRA));
                Bundle bundle = new Bundle();
                bundle.putBoolean(_RESULT, isSucc);
                return bundle;
            }
            case TAKE_COMPLEX: {
                // Returns the cached Bundle directly as the reply, matching
                // queryComplexByProvider, which also returns the reply unwrapped.
                Bundle bundle = queryComplex(arg.getString(_AUTHORITY), arg.getString(_SCHEMA), arg.getString(_KEY));
                return bundle;
            }
            default:
                break;
        }
        // An unknown method name yields an empty Bundle, which a caller reads as result false or
        // data null.
        return new Bundle();
    }

    @Override
    public boolean put(String authority, String schema, String keyWord, byte[] data) {
        // A local authority writes straight to the cache; any other authority goes through that
        // authority's provider.
        if (isSelf("insert", authority)) {
            return insert(authority, schema, keyWord, data);
        }
        return insertByProvider(authority, schema, keyWord, data);
    }

    @Override
    public boolean putComplex(String authority, String schema, String keyWord, Bundle bundle) {
        // Same routing as put, but for Bundle data stored in the complex cache.
        if (isSelf("insertComplex", authority)) {
            return insertComplex(authority, schema, keyWord, bundle);
        }
        return insertComplexByProvider(authority, schema, keyWord, bundle);
    }

    @Override
    public byte[] take(String authority, String schema, String keyWord) {
        // Same routing for reads: local authorities read the byte cache directly, and others ask
        // the remote provider.
        if (isSelf("query", authority)) {
            return query(authority, schema, keyWord);
        }
        return queryByProvider(authority, schema, keyWord);
    }

    @Override
    public Bundle takeComplex(String authority, String schema, String keyWord) {
        // Same routing for Bundle reads; the provider path returns null when the client cannot be
        // acquired or the call throws.
        if (isSelf("queryComplex", authority)) {
            return queryComplex(authority, schema, keyWord);
        }
        return queryComplexByProvider(authority, schema, keyWord);
    }
}
