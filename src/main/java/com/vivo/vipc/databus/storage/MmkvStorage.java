/*
 * Routes byte-array and Bundle put/take requests for a module to one of two places: the in-process
 * VipcCache, or a content provider call into the process that owns the module. Each public
 * operation first asks isSelf whether the module is this package's own authority. If it is, the
 * operation reads or writes VipcCache under the key module + "_" + key. Otherwise it packs the
 * arguments into a Bundle and calls the provider at a URI built from the module and "mmkv". call
 * is the receiving side of that exchange: it unpacks the same method names and bundle keys and
 * runs the local insert or query, so both sides rely on the constants declared here.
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

public class MmkvStorage implements Storage{

    private final String TAG = "MmkvStorage";

    /**
     * Method names sent with ContentProviderClient.call and matched by the switch in call;
     * renaming one changes both the sending and the receiving side.
     */
    private final String PUT = "put";
    private final String PUT_COMPLEX = "putComplex";
    private final String TAKE = "take";
    private final String TAKE_COMPLEX = "takeComplex";

    /**
     * Bundle keys written by the *ByProvider methods and read back in call; _DATA and _RESULT also
     * carry the replies.
     */
    private final String _KEY = "key";
    private final String _SCHEMA = "schema";
    private final String _AUTHORITY = "authority";
    private final String _DATA = "data";
    private final String _EXTRA = "extra";
    private final String _RESULT = "result";


    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MmkvStorage mInstance;

    private Context mContext;

    public static MmkvStorage getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        synchronized (MmkvStorage.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new MmkvStorage(BusConfig.getApplicationContext());
        }
        return mInstance;
    }

    private MmkvStorage(Context context) {
        mContext = context;
    }

    @Override
    public boolean put(String module, String schema, String key, byte[] data) {
        // The tag passed to isSelf only labels its log line.
        if (isSelf("insert", module)) {
            return insert(module, schema, key, data);
        } else {
            return insertByProvider(module, schema, key, data);
        }
    }

    @Override
    public boolean putComplex(String module, String schema, String key, Bundle complexData) {
        if (isSelf("insertComplex", module)) {
            return insertComplex(module, schema, key, complexData);
        } else {
            return insertComplexByProvider(module, schema, key, complexData);
        }
    }

    @Override
    public byte[] take(String module, String schema, String key) {
        if (isSelf("query",module)) {
            return query(module, schema, key);
        } else {
            return queryByProvider(module, schema, key);
        }
    }

    @Override
    public Bundle takeComplex(String module, String schema, String key) {
        if (isSelf("queryComplex", module)) {
            return queryComplex(module, schema, key);
        } else {
            return queryComplexByProvider(module, schema, key);
        }
    }

    /**
     * Stores data in the process cache under module + "_" + keyWord. For module "com.x.app.vipc"
     * and keyWord "k" the key is "com.x.app.vipc_k". Schema is only logged and is not part of the
     * key, so one keyWord under two schemas maps to the same entry. Always returns true.
     */
    private boolean insert(String module, String schema, String keyWord, byte[] data) {
        String key = module + "_" + keyWord;
        VipcCache.getInstance().putOriginal(key, data);
        AppContextHolder.info(TAG, "insert success authority=" + module
                + ", schema=" + schema + ", keyWord=" + keyWord + ", data=" + data);
        return true;
    }

    /**
     * Asks the owning process to store data and returns the remote result flag. It returns false
     * when no provider answers the URI, when the call replies null, or when anything is thrown. On
     * every path that acquired a client, the finally block releases it.
     */
    private boolean insertByProvider(String module, String schema, String keyWord, byte[] data) {
        ContentProviderClient client = null;
        Uri uri = BusUtil.getUriWithUserID(module, "mmkv");
        boolean result = false;
        try {
            // An unstable client keeps a crash of the provider process from taking this process
            // down; an authority with no provider yields null here.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (null == client) {
                AppContextHolder.error(TAG, "insertByProvider client=null, uri=" + uri);
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, module);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, keyWord);
            bundle.putByteArray(_DATA, data);
            Bundle res = client.call(PUT, "mmkv", bundle);
            if (null == res) {
                AppContextHolder.error(TAG, "insertByProvider bundle=null, uri=" + uri);
                return false;
            }
            // getBoolean gives false when the reply lacks the key, for instance the empty Bundle
            // that call returns for an unknown method.
            result = res.getBoolean(_RESULT);
            AppContextHolder.info(TAG, "insertByProvider result=" + result + ", uri=" + uri
                    + ", authority=" + module + ", schema=" + schema + ", keyWord=" + keyWord
                    + ", data=" + data);
            return result;
        } catch (Throwable throwable) {
            AppContextHolder.error(TAG, "insertByProvider authority=" + module + ", schema=" + schema + ", throwable=" + throwable.getMessage());
            return false;
        } finally {
            if (null != client) {
                try {
                    client.release();
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("insertByProvider exception: "), TAG);
                }
            }
        }
    }

    /**
     * Uses the same module + "_" + keyWord key as insert but goes through putComplex, and reports
     * success unconditionally.
     */
    private boolean insertComplex(String module, String schema, String keyWord, Bundle complexData) {
        String key = module + "_" + keyWord;
        VipcCache.getInstance().putComplex(key, complexData);
        AppContextHolder.info(TAG, "insertComplex success authority=" + module
                + ", schema=" + schema + ", keyWord=" + keyWord + ", complexData=" + complexData);
        return true;
    }

    private boolean insertComplexByProvider(String module, String schema, String keyWord, Bundle complexData) {
        ContentProviderClient client = null;
        Uri uri = BusUtil.getUriWithUserID(module, "mmkv");
        boolean result = false;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (null == client) {
                AppContextHolder.error(TAG, "insertComplexByProvider client=null, uri=" + uri);
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, module);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, keyWord);
            // The Bundle travels as a Parcelable entry and is read back with getParcelable in
            // call.
            bundle.putParcelable(_EXTRA, complexData);
            Bundle res = client.call(PUT_COMPLEX, "mmkv", bundle);
            if (null == res) {
                AppContextHolder.error(TAG, "insertComplexByProvider bundle=null, uri=" + uri);
                return false;
            }
            result = res.getBoolean(_RESULT);
            AppContextHolder.info(TAG, "insertComplexByProvider result=" + result + ", uri=" + uri
                    + ", schema=" + schema + ", keyWord=" + keyWord
                    + ", complexData=" + complexData);
            return result;
        } catch (Throwable throwable) {
            AppContextHolder.error(TAG, "insertComplexByProvider authority=" + module + ", schema=" + schema + ", throwable=" + throwable.getMessage());
            return false;
        } finally {
            if (null != client) {
                try {
                    client.release();
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("insertComplexByProvider exception: "), TAG);
                }
            }
        }
    }

    /**
     * Returns whatever getOriginal holds for module + "_" + keyWord, which may be null on a miss;
     * schema plays no part in the lookup.
     */
    private byte[] query(String module, String schema, String keyWord) {
        String key = module + "_" + keyWord;
        byte[] data = VipcCache.getInstance().getOriginal(key);
        AppContextHolder.info(TAG, "query module=" + key + ", keyWord=" + keyWord + ", schema=" + schema + ", from coreCache data=" + data);
        return data;
    }

    /**
     * Unlike the insert path, the catch block does not return: on failure data stays null and
     * reaches the final return after the client is released.
     */
    private byte[] queryByProvider(String module, String schema, String keyWord) {
        ContentProviderClient client = null;
        Uri uri = BusUtil.getUriWithUserID(module, "mmkv");
        byte[] data = null;
        AppContextHolder.info(TAG, "queryByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + keyWord);
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (null == client) {
                AppContextHolder.error(TAG, "queryByProvider client=null, uri=" + uri);
                return null;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, module);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, keyWord);
            Bundle dataBundle = client.call(TAKE, "mmkv", bundle);
            if (null == dataBundle) {
                AppContextHolder.error(TAG, "queryByProvider bundle=null, uri=" + uri);
                return null;
            }
            // A reply without the data entry, such as the empty Bundle for an unknown method,
            // gives null.
            data = dataBundle.getByteArray(_DATA);
        } catch (Throwable throwable) {
            AppContextHolder.error(TAG, "queryByProvider authority=" + module + ", schema=" + schema + ", throwable=" + throwable.getMessage());
        } finally {
            if (null != client) {
                try {
                    client.release();
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("queryByProvider exception: "), TAG);
                }
            }
        }
        return data;
    }

    private Bundle queryComplex(String module, String schema, String keyWord) {
        String key = module + "_" + keyWord;
        Bundle data = VipcCache.getInstance().getComplex(key);
        AppContextHolder.info(TAG, "queryComplex module=" + key + ", keyWord=" + keyWord + ", schema=" + schema + ", from complexCoreCache data=" + data);
        return data;
    }

    /**
     * Returns the provider's reply Bundle itself, because call's TAKE_COMPLEX branch replies with
     * the cached Bundle directly instead of wrapping it. The result is null when no client is
     * found, on any throw, or when the reply is null.
     */
    private Bundle queryComplexByProvider(String module, String schema, String keyWord) {
        ContentProviderClient client = null;
        Uri uri = BusUtil.getUriWithUserID(module, "mmkv");
        Bundle data = null;
        AppContextHolder.info(TAG, "queryComplexByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + keyWord);
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (null == client) {
                AppContextHolder.error(TAG, "queryComplexByProvider client=null, uri=" + uri);
                return null;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, module);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, keyWord);
            data = client.call(TAKE_COMPLEX, "mmkv", bundle);
        } catch (Throwable throwable) {
            AppContextHolder.error(TAG, "queryComplexByProvider authority=" + module + ", schema=" + schema + ", throwable=" + throwable.getMessage());
        } finally {
            if (null != client) {
                try {
                    client.release();
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("queryComplexByProvider exception: "), TAG);
                }
            }
        }
        return data;
    }

    /**
     * A module counts as local when it is this package's own authority, e.g. "com.x.app.vipc" for
     * "com.x.app". An empty module or an empty package name gives false,
     * which sends the operation through the provider.
     */
    private boolean isSelf(String tag, String module) {
        String curProcessName = BusUtil.pkgName();
        boolean result = false;
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(curProcessName)) {
            // Exact, case-sensitive match: for package "com.x.app" only "com.x.app.vipc" is local,
            // and "com.x.app" alone is treated as remote.
            result = module.equals(curProcessName + ".vipc");
        }
        AppContextHolder.info(TAG, tag + " isSelfProcess=" + result + ", authority=" + module
                + ", current pkgName=" + curProcessName);
        return result;
    }

    /**
     * Serves an incoming provider request by reading authority, schema and key from extras, which
     * must be non-null for every known method. The authority entry carries the sender's module, so
     * the cache key built here equals the one a local put or take would use. Unknown methods get
     * an empty Bundle, which the callers read as false or null.
     */
    @Override
    public Bundle call(String method, Bundle extras) {
        AppContextHolder.info(TAG, "call " + method);
        switch (method) {
            case PUT: {
                boolean result;
                String authority = extras.getString(_AUTHORITY);
                String schema = extras.getString(_SCHEMA);
                String key = extras.getString(_KEY);
                byte[] data = extras.getByteArray(_DATA);
                result = insert(authority, schema, key, data);
                Bundle bundle = new Bundle();
                bundle.putBoolean(_RESULT, result);
                return bundle;
            }
            case TAKE: {
                String authority = extras.getString(_AUTHORITY);
                String schema = extras.getString(_SCHEMA);
                String key = extras.getString(_KEY);
                byte[] data = query(authority, schema, key);
                Bundle bundle = new Bundle();
                // A null result from query leaves the reply carrying null data, which
                // queryByProvider returns as null.
                bundle.putByteArray(_DATA, data);
                return bundle;
            }
            case PUT_COMPLEX: {
                String authority = extras.getString(_AUTHORITY);
                String schema = extras.getString(_SCHEMA);
                String key = extras.getString(_KEY);
                Bundle extra = extras.getParcelable(_EXTRA);
                boolean result = insertComplex(authority, schema, key, extra);
                Bundle bundle = new Bundle();
                bundle.putBoolean(_RESULT, result);
                return bundle;
            }
            case TAKE_COMPLEX: {
                String authority = extras.getString(_AUTHORITY);
                String schema = extras.getString(_SCHEMA);
                String key = extras.getString(_KEY);
                // The cached Bundle is returned as the reply itself, and a miss returns null.
                return queryComplex(authority, schema, key);
            }
            default:
                return new Bundle();
        }
    }

}
