/*
 * Serves two SQLite tables, register and notification, to other apps through a content provider.
 * It also turns update calls on two extra paths into live-data fetch requests and view click or
 * exposure events, and call() hands bundles to databus storages. onCreate must run first: it sets
 * the authority prefix, fills the shared UriMatcher, initializes the bus, builds one database
 * helper per process and loads a package whitelist from assets. delete, insert, query, update and
 * call each run checkProviderPermission before touching data. Register and notification writes
 * that change rows then broadcast a change URI through BusConfig.notifyChange, which usually
 * carries dbver=3 and the caller's own query parameters so observers can tell writes apart.
 */
package com.vivo.vipc.producer.provider;

import common.AppContextHolder;

import debug.DebugLog;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.PackageUtil;
import com.vivo.vipc.internal.database.VipcDatabaseHelper;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.livedata.NuwaViewListener;
import com.vivo.vipc.livedata.NuwaViewMeta;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.ExecutorService;

import k1.SignatureUtil;

import o1.DatabaseLocation;

import app.livedata.LiveDataFetchRequest;
import app.livedata.LiveDataManager;
import app.livedata.LiveDataProduceTask;

import worker.HandlerHolder;

/**
 * Content provider for the register and notification tables, live data fetch requests and vipc events.
 */
public class VipcProvider extends ContentProvider {

    protected static final String TAG = "VipcProvider";
    /**
     * Set in onCreate to the process-wide VipcDatabaseHelper.sInstance; every query, insert,
     * update and delete opens its database through it.
     */
    protected VipcDatabaseHelper mOpenHelper = null;
    /**
     * Raw value of the whitelistapp property, split into package names on each check; stays null
     * when the asset is missing or unreadable, which turns the whitelist off.
     */
    private String mWhiteListApp = null;

    /**
     * Codes returned by s_urlMatcher; each CRUD method switches on them to pick the table and
     * whether the last path segment is a row id.
     */
    protected static final int URL_REGISTER = 1;
    protected static final int URL_REGISTER_ID = 2;
    protected static final int URL_NOTIFICATION = 3;
    protected static final int URL_NOTIFICATION_ID = 4;
    /**
     * Code for the fetchlive_data path; only update acts on it, by starting a live-data fetch
     * instead of writing a row.
     */
    protected static final int URL_FETCG_LIVE_DATA = 5;
    protected static final int URL_NOTIFICATION_QUERY_COUNT = 6;
    //发送事件
    protected static final int URL_VIPC_EVENT = 7;
    public static final int FETCH_REQUEST_SUCCESS = 1;
    /**
     * Static, so every provider instance in the process shares one matcher; built with NO_MATCH so
     * unregistered URIs return -1 and reach each switch's default branch.
     */
    protected static final UriMatcher s_urlMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * 存储数据库的版本
     */
    public static final String KEY_DB_VERSION = "dbver";

    /**
     * A sweep of expired notifications runs once per this many calls, not on every insert.
     */
    private static final int CHECK_EXPIRE_NOTIFICATION_TOKEN_COUNT = 100;
    /**
     * Counts calls to checkExpireNotifications since the last sweep; reset to 0 whenever a sweep
     * runs.
     */
    private int checkExpireNotificationsToken = 0;

    /**
     * Called right before each notification insert; on every hundredth call it deletes rows with
     * type=2 whose expired_time is earlier than the current time in milliseconds. For example,
     * calls 1 to 99 return at once, call 100 gives 100 % 100 == 0, so the sweep runs and the
     * counter goes back to 0. Delete errors are only logged, so the insert that follows still goes
     * ahead.
     */
    private void checkExpireNotifications(SQLiteDatabase db) {
        //一百个触发一次。
        checkExpireNotificationsToken++;
        if ((checkExpireNotificationsToken % CHECK_EXPIRE_NOTIFICATION_TOKEN_COUNT) != 0) {
            return;
        }
        // Resetting keeps the counter between 0 and 99, so it cannot grow toward int overflow.
        checkExpireNotificationsToken = 0;

        long nowTime = System.currentTimeMillis();
        // The cutoff is the time read just above, so a row expiring in the same millisecond is
        // kept.
        String where = "type=2 and expired_time < " + nowTime;
        try {
            int count = db.delete("notification", where, null);
            // Elapsed time is measured from the same nowTime used as the cutoff, so it covers only
            // the delete.
            long spendTime = System.currentTimeMillis() - nowTime;
            AppContextHolder.i(TAG, "checkExpireNotifications ,count=" + count + ", spend time=" + spendTime);
        } catch (Exception e) {
            AppContextHolder.w(TAG, e.getMessage());
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        AppContextHolder.d(TAG, "delete uri=" + uri + ", selection=" + selection + ", selectionArgs=" + Arrays.toString(selectionArgs));
        if (!checkProviderPermission()) {
            AppContextHolder.e(TAG, "delete permission denied");
            return 0;
        }
        SQLiteDatabase db = null;
        // Opening the database is wrapped so a failure is logged and reported as 0 rows instead of
        // escaping to the caller.
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("delete getWritableDatabase exception "), TAG);
        }
        if (db == null) {
            return 0;
        }
        final int match = s_urlMatcher.match(uri);
        int count = 0;
        String finalSelection;

        switch (match) {
            case URL_REGISTER:
                try {
                    count = db.delete("register", selection, selectionArgs);
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("delete SQLiteException "), TAG);
                }
                AppContextHolder.d(TAG, " delete URL_REGISTER count=" + count);
                if (count > 0) {
                    // The notify URI is the bare table URI unless both arg_source_type and
                    // arg_pkg_name are present; then it gains dbver=3 and both values, so a
                    // listener can see who made the change.
                    String sourceType = uri.getQueryParameter("arg_source_type");
                    String fromPkgName = uri.getQueryParameter("arg_pkg_name");

                    Uri notifyUri = RegisterTable.getTableUri();
                    if (!TextUtils.isEmpty(sourceType) && !TextUtils.isEmpty(fromPkgName)) {
                        notifyUri = RegisterTable.getTableUri().buildUpon().appendQueryParameter(KEY_DB_VERSION,
                                "3")
                                .appendQueryParameter("arg_source_type", sourceType)
                                .appendQueryParameter("arg_pkg_name", fromPkgName).build();
                    }
                    BusConfig.notifyChange(getContext(), notifyUri);
                    AppContextHolder.d(TAG, "delete type=" + sourceType + ", pkgName=" + fromPkgName
                            + ", notify uri=" + notifyUri);
                    return count;
                }
                break;
            case URL_REGISTER_ID:
                // Adds the row id from the path to the caller's selection, e.g. selection "type=2"
                // on register/7 becomes "(type=2) AND (_id=7)".
                finalSelection = concatSelections(selection, "_id=" + uri.getLastPathSegment());
                try {
                    count = db.delete("register", finalSelection, selectionArgs);
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("delete SQLiteException "), TAG);
                }
                AppContextHolder.d(TAG, " delete URL_REGISTER_ID count=" + count);
                if (count > 0) {
                    String sourceType = uri.getQueryParameter("arg_source_type");
                    String fromPkgName = uri.getQueryParameter("arg_pkg_name");

                    Uri notifyUri = RegisterTable.getTableUri();
                    if (!TextUtils.isEmpty(sourceType) && !TextUtils.isEmpty(fromPkgName)) {
                        // Unlike the table case, this notify URI always ends with the row id, with
                        // or without the source parameters.
                        notifyUri = RegisterTable.getTableUri().buildUpon().appendPath
                                (uri.getLastPathSegment()).appendQueryParameter(KEY_DB_VERSION,
                                "3")
                                .appendQueryParameter("arg_source_type", sourceType)
                                .appendQueryParameter("arg_pkg_name", fromPkgName).build();
                    } else {
                        notifyUri = RegisterTable.getTableUri().buildUpon().appendPath
                                (uri.getLastPathSegment()).build();
                    }

                    BusConfig.notifyChange(getContext(), notifyUri);

                    AppContextHolder.d(TAG, "delete type=" + sourceType + ", pkgName=" + fromPkgName
                            + ", notify uri=" + notifyUri);

                    return count;
                }
                break;
            case URL_NOTIFICATION:
                try {
                    count = db.delete("notification", selection, selectionArgs);
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("delete SQLiteException "), TAG);
                }
                AppContextHolder.d(TAG, " delete URL_NOTIFICATION count=" + count);
                if (count > 0) {

                    // A non-null builder means arg_module_path was given; observers of that module
                    // path are then notified instead of the whole table, with the delete action
                    // and dbver=3 added.
                    Uri.Builder newModulePathUri = getNotificationTableModuleNotifyUriBuilder(uri);
                    Uri notifyUri = null;
                    if (newModulePathUri != null) {
                        notifyUri = newModulePathUri.appendQueryParameter("arg_trigger_action",
                                "delete")
                                .appendQueryParameter(KEY_DB_VERSION,
                                        "3").build();
                        BusConfig.notifyChange(getContext(), notifyUri);

                        AppContextHolder.d(TAG, "delete notify newModulePathUri=" + notifyUri);
                    } else {
                        // Without a module path the notification goes to the plain table URI with
                        // the same action and version parameters.
                        notifyUri = NotificationTable.getTableUri().buildUpon()
                                .appendQueryParameter("arg_trigger_action",
                                        "delete")
                                .appendQueryParameter(KEY_DB_VERSION,
                                        "3").build();
                        BusConfig.notifyChange(getContext(), notifyUri);

                        AppContextHolder.d(TAG, "delete notify table uri=" + notifyUri);
                    }

                    return count;
                }
                break;
            case URL_NOTIFICATION_ID:
                // Restricts the delete to the id in the path, combined with any selection the
                // caller passed.
                finalSelection = concatSelections(selection, "_id=" + uri.getLastPathSegment());
                try {
                    count = db.delete("notification", finalSelection, selectionArgs);
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("delete SQLiteException "), TAG);
                }
                AppContextHolder.d(TAG, " delete URL_NOTIFICATION_ID count=" + count + ", finalSelection=" + finalSelection);
                if (count > 0) {
                    Uri.Builder newModulePathUri = getNotificationTableModuleNotifyUriBuilder(uri);
                    Uri.Builder notifyUriBuilder;
                    String liveDataCommand = uri.getQueryParameter("arg_livedata_action");
                    if (newModulePathUri != null) {
                        // The notification/# pattern only matches a numeric last segment, so
                        // parseLong receives digits here.
                        notifyUriBuilder = ContentUris.appendId(newModulePathUri, Long.parseLong(uri.getLastPathSegment()))
                                .appendQueryParameter("arg_trigger_action",
                                        "delete");
                    } else {
                        notifyUriBuilder = NotificationTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment())
                                .appendQueryParameter("arg_trigger_action",
                                        "delete");
                        AppContextHolder.d(TAG, "update notify table uri with id");
                    }

                    // When a live-data action is present, schema must be present too; without it
                    // the method returns the count with no change notification and no
                    // onNotificationNotify call.
                    if (!TextUtils.isEmpty(liveDataCommand)) {
                        notifyUriBuilder = notifyUriBuilder.appendQueryParameter("arg_livedata_action",
                                liveDataCommand);

                        String schema = uri.getQueryParameter("schema");
                        if (!TextUtils.isEmpty(schema)) {
                            // The schema and cmd values from the request are passed along so
                            // observers can tie the delete to a live-data item.
                            notifyUriBuilder = notifyUriBuilder.appendQueryParameter("schema", schema)
                                    .appendQueryParameter("cmd",
                                            uri.getQueryParameter("cmd"));
                        } else {
                            return count;
                        }
                    }

                    Uri notifyUri = notifyUriBuilder.appendQueryParameter
                            (KEY_DB_VERSION, "3").build();

                    BusConfig.notifyChange(getContext(), notifyUri);

                    // Only the id-path cases of delete, insert and update reach this hook, always
                    // after the change notification has been sent.
                    onNotificationNotify("delete", notifyUri);
                    return count;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        AppContextHolder.d(TAG, "getType uri=" + uri);
        return null;
    }

    /**
     * 如果权限没有开启，默认通过；权限开启，如果调用端在白名单内，返回通过，否者返回是否有签名权限签名权限:设置和当前app签名相同
     *
     * @return true 有权限设置
     */

    private boolean checkProviderPermission() {

        if (!BusConfig.isPermissionCheckOpen()) {
            return true;
        }
        // getCallingPackage can come back empty, so the package is resolved from the Binder
        // caller's uid instead.
        String callingPackageName = getCallingPackage();
        if (TextUtils.isEmpty(callingPackageName)) {
            int uid = Binder.getCallingUid();
            callingPackageName = PackageUtil.getPackagesForUid(getContext(), uid);
            // When the uid yields nothing, or the caller is the system uid, the calling pid is
            // used to find a package name instead.
            if (TextUtils.isEmpty(callingPackageName) || uid == Process.SYSTEM_UID) { //针对system进程特殊处理
                int pid = Binder.getCallingPid();
                callingPackageName = PackageUtil.getPackageNameForPid(getContext(), pid);
            }
        }
        // The caller passes when its signing signature equals that of the com.android.settings
        // package on the device.
        String vivoSignature = SignatureUtil.getSignature(getContext(), "com.android.settings");
        String callingAppSignature = SignatureUtil.getSignature(getContext(), callingPackageName);

        if (TextUtils.equals(vivoSignature, callingAppSignature)) {
            AppContextHolder.d(TAG, "checkProviderPermission Signature " + vivoSignature + " match!!!");
            return true;
        } else if (isWhiteListed(callingPackageName)) {
            AppContextHolder.d(TAG, "checkProviderPermission whitelist contains " + callingPackageName + "!!!");
            return true;
        } else {
            AppContextHolder.d(TAG, "checkProviderPermission false!!!"
                    + " vivoSignature=" + vivoSignature + ", callingAppSignature=" + callingAppSignature
                    + ", callingPackageName=" + callingPackageName);
            return false;
        }
    }

    /**
     * Splits the whitelist on every run of characters other than letters, digits, underscore and
     * dot, so "a.b, c.d;e" gives a.b, c.d and e. Matching is exact and case-sensitive; a null
     * whitelist or an empty package name always fails, so any empty entry left by a leading
     * separator can never match.
     */
    private boolean isWhiteListed(String packageName) {
        if (mWhiteListApp == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (String entry : mWhiteListApp.split("[^A-Za-z0-9_.]+")) {
            if (packageName.equals(entry)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        AppContextHolder.d(TAG, "insert uri=" + url + ", values={" + initialValues + "}");

        if (!checkProviderPermission()) {
            AppContextHolder.e(TAG, "insert permission denied");
            return null;
        }

        Uri returnUri;
        long rowId = -1;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = s_urlMatcher.match(url);

        switch (match) {
            case URL_REGISTER:
            case URL_REGISTER_ID:
                try {
                    // insertOrThrow's exception is caught, so rowId stays -1 and the method falls
                    // through to return null.
                    rowId = db.insertOrThrow("register", null, initialValues);
                } catch (Exception e) {
                    AppContextHolder.e(TAG, "insert SQLException URL_REGISTER inserting " + rowId, e);
                }
                AppContextHolder.d(TAG, "insert URL_REGISTER row=" + rowId);
                if (rowId > 0) {
                    returnUri = ContentUris.withAppendedId(RegisterTable.getTableUri(), rowId);

                    String sourceType = url.getQueryParameter("arg_source_type");
                    String fromPkgName = url.getQueryParameter("arg_pkg_name");

                    if (!TextUtils.isEmpty(sourceType) && !TextUtils.isEmpty(fromPkgName)) {
                        // With both source parameters present, the returned URI also carries them
                        // and dbver=3, and that same URI is used for the change notification.
                        returnUri = returnUri.buildUpon().appendQueryParameter("arg_source_type",
                                sourceType).appendQueryParameter("arg_pkg_name", fromPkgName)
                                .appendQueryParameter(KEY_DB_VERSION,
                                        "3").build();
                    }

                    BusConfig.notifyChange(getContext(), returnUri);
                    AppContextHolder.d(TAG, "insert type=" + sourceType + ", pkgName=" + fromPkgName
                            + ", notify returnUri=" + returnUri);

                    return returnUri;
                }
                break;
            case URL_NOTIFICATION:
            case URL_NOTIFICATION_ID:
                // The expiry sweep runs before the insert, so a sweep can never remove the row
                // about to be added.
                checkExpireNotifications(db);
                try {
                    rowId = db.insertOrThrow("notification", null, initialValues);
                } catch (Exception e) {
                    AppContextHolder.e(TAG, "insert SQLException URL_NOTIFICATION inserting " + rowId, e);
                }
                AppContextHolder.d(TAG, "insert URL_NOTIFICATION row=" + rowId);
                if (rowId > 0) {
                    // A live-data action on the request is copied onto the returned URI so the
                    // caller sees it alongside the new id.
                    String liveDataCommand = url.getQueryParameter("arg_livedata_action");

                    if (!TextUtils.isEmpty(liveDataCommand)) {
                        returnUri = NotificationTable.getTableUri().buildUpon().appendPath(String.valueOf(rowId))
                                .appendQueryParameter("arg_livedata_action",
                                        liveDataCommand).build();
                    } else {
                        returnUri = NotificationTable.getTableUri().buildUpon().appendPath(String.valueOf(rowId)).build();
                    }

                    AppContextHolder.d(TAG, "insert returnUri=" + returnUri);

                    Uri.Builder notifyUriBuilder;

                    // With a module path, the notify URI is module path plus row id; otherwise it
                    // is built from returnUri, so it keeps any arg_livedata_action. For row 42 and
                    // no module path: notification/42?arg_trigger_action=insert&dbver=3.
                    Uri.Builder newModulePathUri = getNotificationTableModuleNotifyUriBuilder(url);
                    if (newModulePathUri != null) {
                        notifyUriBuilder = ContentUris.appendId(newModulePathUri, rowId).appendQueryParameter
                                (KEY_DB_VERSION, "3")
                                .appendQueryParameter("arg_trigger_action",
                                        "insert");
                    } else {
                        notifyUriBuilder = returnUri.buildUpon()
                                .appendQueryParameter("arg_trigger_action",
                                        "insert")
                                .appendQueryParameter(KEY_DB_VERSION,
                                        "3");
                    }
                    // fetchId is added only to the notify URI, letting a listener match the new
                    // row to the fetch that produced it.
                    String fetchId = url.getQueryParameter("fetchId");
                    if (!TextUtils.isEmpty(fetchId)) {
                        notifyUriBuilder.appendQueryParameter("fetchId", fetchId);
                    }
                    Uri notifyUri = notifyUriBuilder.build();
                    BusConfig.notifyChange(getContext(), notifyUri);

                    onNotificationNotify("insert", notifyUri);
                    return returnUri;
                }
                break;
            // These codes are accepted on insert but do nothing, so the method returns null.
            case URL_FETCG_LIVE_DATA:
            case URL_NOTIFICATION_QUERY_COUNT:
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * The app's package name serves both as the log tag prefix and as the prefix passed to
     * initAuthorityPrefix.
     */
    private String getAuthorityPrefix() {
        String packageName = BuildInfo.getPackageName(getContext());
        return packageName;
    }

    /**
     * Initialize {@link #s_urlMatcher}.
     */
    public void initUriMatcher() {
        // If the authority is empty, no path is registered and every URI later falls to the
        // default branches, so reads and writes return null or 0.
        if (!TextUtils.isEmpty(VipcDbConstants.sAuthority)) {
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "register", URL_REGISTER);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "register/#", URL_REGISTER_ID);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "notification", URL_NOTIFICATION);
            // The "#" wildcard matches only a numeric segment, which the id cases rely on when
            // they parse or append the last path segment.
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "notification/#",
                    URL_NOTIFICATION_ID);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "fetchlive_data",
                    URL_FETCG_LIVE_DATA);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "send_vipc_event",
                    URL_VIPC_EVENT);
        }
    }

    @Override
    public boolean onCreate() {
        AppContextHolder.tagPrefix = DebugLog.join(getAuthorityPrefix(), "-");
        AppContextHolder.d(TAG, "onCreate");
        String prefix = getAuthorityPrefix();
        VipcDbConstants.initAuthorityPrefix(prefix);
        initUriMatcher();
        // call() serves the databus storages, which need the bus configured in this process.
        if (BusConfig.getApplicationContext() == null) {
            BusConfig.init(getContext());
        }

        Context context = getContext();
        // Double-checked locking under the helper class lock, so concurrent provider creations in
        // one process build at most one shared helper.
        if (VipcDatabaseHelper.sInstance == null) {
            synchronized (VipcDatabaseHelper.class) {
                if (VipcDatabaseHelper.sInstance == null) {
                    // A null context throws, which fails provider creation instead of leaving
                    // mOpenHelper null.
                    if (context == null) {
                        IllegalArgumentException e = new IllegalArgumentException("context is null, can't created DatabaseHelper");
                        AppContextHolder.e("VipcDatabaseHelper", "invalid context", e);
                        throw e;
                    }
                    BusUtil.checkIoError(context);
                    DatabaseLocation location = DatabaseLocation.from(context);
                    // Version 3 here matches the "3" written into every dbver parameter of change
                    // URIs.
                    VipcDatabaseHelper helper = new VipcDatabaseHelper(location,
                            VipcDbConstants.getDatabaseName(location), null, 3);
                    AppContextHolder.d("VipcDatabaseHelper", "DatabaseHelper.constructor");
                    helper.mDatabaseLocation = location;
                    AppContextHolder.d("VipcDatabaseHelper", "DatabaseHelper.constructor idle conn time out set");
                    // Database connections left idle for 30000 ms, i.e. 30 seconds, may be closed
                    // by SQLite to free resources.
                    helper.setIdleConnectionTimeout(30000L);
                    VipcDatabaseHelper.sInstance = helper;
                }
            }
        }
        mOpenHelper = VipcDatabaseHelper.sInstance;

        // The whitelist is loaded last; creation reports success even when loading it fails.
        initWhiteList();
        return true;
    }

    /**
     * 初始化白名单
     */
    private void initWhiteList() {
        // Reads assets/whitelist.properties and keeps the whitelistapp value; any failure is
        // logged and leaves mWhiteListApp null, so only the signature test can grant access.
        Properties prop = new Properties();
        InputStream in = null;
        try {
            AssetManager mAssetManager = getContext().getAssets();
            in = mAssetManager.open("whitelist.properties");
            if (in != null) {
                prop.load(in);
                mWhiteListApp = prop.getProperty("whitelistapp");
            }
            AppContextHolder.d(TAG, "initWhiteList mWhiteListApp=" + mWhiteListApp);
        } catch (Exception e) {
            AppContextHolder.e(TAG, "initWhiteList Exception " + e);
        } finally {
            // The stream is closed in finally so it is released whether loading succeeds or
            // throws.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppContextHolder.e(TAG, "initWhiteList close Exception " + e);
                }
            }
        }
    }

    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection,
                        String[] selectionArgs, String sortOrder) {
        AppContextHolder.d(TAG, "query uri=" + url + ", projection=" + Arrays.toString(projectionIn) + ", selection=" + selection + ", selectionArgs=" + Arrays.toString(selectionArgs) + ", sortOrder = " + sortOrder);
        try {

            if (!checkProviderPermission()) {
                AppContextHolder.e(TAG, "query permission denied");
                return null;
            }
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            // Strict mode makes the builder check the caller's selection against the appended
            // where clause instead of letting it pass through unchecked.
            builder.setStrict(true);

            final int match = s_urlMatcher.match(url);
            switch (match) {
                case URL_REGISTER:
                    builder.setTables("register");
                    break;
                case URL_REGISTER_ID:
                    builder.setTables("register");
                    builder.appendWhere("_id=" + url.getLastPathSegment());
                    break;
                case URL_NOTIFICATION:
                    builder.setTables("notification");
                    break;
                case URL_NOTIFICATION_ID:
                    builder.setTables("notification");
                    builder.appendWhere("_id=" + url.getLastPathSegment());
                    break;
                // An unmatched URI leaves no table set; whatever the builder then throws is caught
                // below and null is returned.
                default:
                    break;
            }
            // The optional query_limit parameter becomes the SQL LIMIT, e.g. query_limit=10
            // returns at most ten rows; absent means no limit.
            String withLimit = url.getQueryParameter("query_limit");

            return builder.query(db, projectionIn, selection, selectionArgs, null, null, sortOrder, withLimit);
        } catch (Exception e) {
            AppContextHolder.e(TAG, "query invoked exception ", e);
        }
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extra) {

        Storage storage = BusConfig.getStorage(arg);
        if (!checkProviderPermission()) {
            AppContextHolder.e(TAG, "call permission denied");
            return null;
        }

        if (null == storage) {
            AppContextHolder.e(TAG, "call Storage==null method=" + method + ", arg=" + arg);
            return super.call(method, arg, extra);
        }
        if (null == extra) {
            AppContextHolder.e(TAG, "call extra==null method=" + method + ", arg=" + arg);
            return super.call(method, arg, extra);
        }
        // Parcelable values in extra must be unparcelled with this app's class loader, since the
        // bundle came from another process.
        extra.setClassLoader(VipcProvider.class.getClassLoader());
        return storage.call(method, extra);
    }

    @Override
    public int update(Uri url, ContentValues values, String selection, String[] selectionArgs) {
        AppContextHolder.d(TAG, "update uri=" + url + ", values=" + values + ", selection=" + selection + ", selectionArgs=" + Arrays.toString(selectionArgs));
        if (!checkProviderPermission()) {
            AppContextHolder.e(TAG, "update permission denied");
            return 0;
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int count = 0;
        final int match = s_urlMatcher.match(url);
        String finalSelection;
        switch (match) {
            case URL_REGISTER:
                try {
                    count = db.update("register", values, selection, selectionArgs);
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("update Exception URL_REGISTER "), TAG);
                }
                AppContextHolder.d(TAG, " update URL_REGISTER count=" + count);
                if (count > 0) {
                    String sourceType = url.getQueryParameter("arg_source_type");
                    String fromPkgName = url.getQueryParameter("arg_pkg_name");

                    Uri notifyUri = RegisterTable.getTableUri();
                    if (!TextUtils.isEmpty(sourceType) && !TextUtils.isEmpty(fromPkgName)) {
                        // Register table updates notify with the bare table URI unless both source
                        // parameters are present; the id is never added in this case.
                        notifyUri = RegisterTable.getTableUri().buildUpon().appendQueryParameter("arg_source_type",
                                sourceType).appendQueryParameter("arg_pkg_name", fromPkgName).appendQueryParameter(KEY_DB_VERSION,
                                "3").build();
                    }
                    BusConfig.notifyChange(getContext(), notifyUri);

                    AppContextHolder.d(TAG, "update type=" + sourceType + ", pkgName=" + fromPkgName
                            + ", notify uri=" + notifyUri);

                    return count;
                }

                break;
            case URL_REGISTER_ID:
                // Restricts the update to the path's row id, combined with the caller's selection.
                finalSelection = concatSelections(selection, "_id=" + url.getLastPathSegment());
                try {
                    count = db.update("register", values, finalSelection, selectionArgs);
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("update SQLiteException URL_REGISTER_ID:"), TAG);
                }
                AppContextHolder.d(TAG, " update URL_REGISTER_ID count=" + count);
                if (count > 0) {

                    String sourceType = url.getQueryParameter("arg_source_type");
                    String fromPkgName = url.getQueryParameter("arg_pkg_name");

                    Uri notifyUri = RegisterTable.getTableUri();
                    if (!TextUtils.isEmpty(sourceType) && !TextUtils.isEmpty(fromPkgName)) {
                        notifyUri = RegisterTable.getTableUri().buildUpon().appendPath(url.getLastPathSegment())
                                .appendQueryParameter(KEY_DB_VERSION,
                                        "3")
                                .appendQueryParameter("arg_source_type", sourceType)
                                .appendQueryParameter("arg_pkg_name", fromPkgName).build();
                    } else {
                        notifyUri = RegisterTable.getTableUri().buildUpon().appendPath(url.getLastPathSegment()).build();
                    }
                    BusConfig.notifyChange(getContext(), notifyUri);

                    AppContextHolder.d(TAG, "update type=" + sourceType + ", pkgName=" + fromPkgName
                            + ", notify uri=" + notifyUri);

                    return count;
                }

                break;
            case URL_NOTIFICATION:
                try {
                    count = db.update("notification", values, selection, selectionArgs);
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("update SQLiteException URL_NOTIFICATION "), TAG);
                }
                AppContextHolder.d(TAG, " update URL_NOTIFICATION count=" + count);
                if (count > 0) {
                    Uri notifyUri;
                    Uri.Builder newModulePathUri = getNotificationTableModuleNotifyUriBuilder(url);
                    if (newModulePathUri != null) {
                        notifyUri = newModulePathUri.appendQueryParameter("arg_trigger_action",
                                "update")
                                .appendQueryParameter(KEY_DB_VERSION, "3").build();
                        BusConfig.notifyChange(getContext(), notifyUri);
                        AppContextHolder.d(TAG, "update notify newModulePathUri=" + notifyUri);
                    } else {
                        notifyUri = NotificationTable.getTableUri().buildUpon().appendQueryParameter("arg_trigger_action",
                                "update")
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .build();
                        BusConfig.notifyChange(getContext(), notifyUri);
                        AppContextHolder.d(TAG, "update notify table uri=" + notifyUri);
                    }

                    return count;
                }
                break;
            case URL_NOTIFICATION_ID:
                finalSelection = concatSelections(selection, "_id=" + url.getLastPathSegment());
                try {
                    count = db.update("notification", values, finalSelection, selectionArgs);
                } catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("update SQLiteException URL_NOTIFICATION_ID "), TAG);
                }
                AppContextHolder.d(TAG, " update URL_NOTIFICATION_ID count=" + count);
                if (count > 0) {
                    Uri.Builder newModulePathUri = getNotificationTableModuleNotifyUriBuilder(url);
                    Uri.Builder notifyUriBuilder;
                    if (newModulePathUri != null) {
                        AppContextHolder.d(TAG, "update notify table uri without Id");
                        // The id comes from a path the matcher only accepts when numeric, so
                        // parseLong gets digits.
                        notifyUriBuilder = ContentUris.appendId(newModulePathUri, Long.parseLong(url.getLastPathSegment()));
                    } else {
                        AppContextHolder.d(TAG, "update notify table uri with id");
                        notifyUriBuilder = NotificationTable.getTableUri().buildUpon().appendPath(url.getLastPathSegment());
                    }
                    notifyUriBuilder = notifyUriBuilder.appendQueryParameter("arg_trigger_action",
                            "update");
                    // Unlike delete, a live-data action here needs no schema; it is simply
                    // appended when present.
                    String liveDataCommand = url.getQueryParameter("arg_livedata_action");

                    if (!TextUtils.isEmpty(liveDataCommand)) {
                        notifyUriBuilder = notifyUriBuilder.appendQueryParameter("arg_livedata_action",
                                liveDataCommand);
                    }
                    Uri notifyUri = notifyUriBuilder.appendQueryParameter(KEY_DB_VERSION,
                            "3").build();

                    BusConfig.notifyChange(getContext(), notifyUri);

                    onNotificationNotify("update", notifyUri);
                    return count;
                }
                break;
            case URL_FETCG_LIVE_DATA:
                // The bizId parameter is used as the schema. For example,
                // bizId=weather&cmd=3&fromPkgName=p&fetchId=17 yields a request with cmd 3 and
                // fetchId 17; a missing or non-numeric cmd or fetchId, or an empty schema or
                // package, returns 0 without creating any request.
                String schema = url.getQueryParameter("bizId");
                String cmdString = url.getQueryParameter("cmd");
                String fromPkgName = url.getQueryParameter("fromPkgName");
                String fetchIdString = url.getQueryParameter("fetchId");
                AppContextHolder.d(TAG, "update URL_FETCG_LIVE_DATA schema=" + schema + ", cmd=" + cmdString
                        + ", fromPkgName=" + fromPkgName + ", fetchId=" + fetchIdString);
                int cmd = 0;
                long fetchId = 0;
                try {
                    cmd = Integer.parseInt(cmdString);
                } catch (Exception e) {
                    AppContextHolder.w(TAG, "update error cmdString=" + cmdString);
                    return 0;
                }
                try {
                    fetchId = Long.parseLong(fetchIdString);
                } catch (Exception e) {
                    AppContextHolder.w(TAG, "update error fetchIdString=" + fetchIdString);
                    return 0;
                }

                if (TextUtils.isEmpty(schema)) {
                    AppContextHolder.w(TAG, "update error schema ");
                    return 0;
                }
                if (TextUtils.isEmpty(fromPkgName)) {
                    AppContextHolder.w(TAG, "update error fromPkgNmae");
                    return 0;
                }

                LiveDataFetchRequest request = new LiveDataFetchRequest();
                request.ended = false;
                request.schema = schema;
                request.fetchId = fetchId;
                request.cmd = cmd;
                request.fromPkgName = fromPkgName;
                // The ContentValues become the request parameters; null is replaced by an empty
                // set so the producer never sees null.
                request.param = values == null ? new ContentValues() : values;
                AppContextHolder.d("LiveDataFectchRequest", " onBegin: " + request.toString());
                long startTime = SystemClock.uptimeMillis();

                LiveDataManager manager = LiveDataManager.instance;
                Context context = getContext();
                // The event counter goes up before the producer lookup, so it also counts requests
                // that find no producer.
                LiveDataManager.eventCount.incrementAndGet();
                AppContextHolder.i("LiveDataMananger", "onFetchRequestP(): fetchId = " + request.fetchId + "," +
                        "schema = " + request.schema + "," +
                        "cmd =" + request.cmd + "," +
                        "fromPkgName= " + request.fromPkgName);
                LiveDataProducer producer = LiveDataManager.findProducer(context, request.schema);
                if (producer != null) {
                    ((ExecutorService) HandlerHolder.getInstance().executor).execute(new LiveDataProduceTask(manager, producer, context, request));
                    return 1;
                } else {
                    // With no producer for the schema the request is ended at once and update
                    // returns 0 through the final return.
                    request.onEnd2();
                    AppContextHolder.w(TAG, "update URL_FETCG_LIVE_DATA error fetchId=" + fetchIdString);
                }
                break;
            case URL_NOTIFICATION_QUERY_COUNT:
                return 0;
            case URL_VIPC_EVENT:
                String bizId = url.getQueryParameter("bizId");
                String cmdStr = url.getQueryParameter("cmd");
                String fromPkgNameStr = url.getQueryParameter("fromPkgName");
                String event = url.getQueryParameter("event");
                AppContextHolder.d(TAG, "update URL_VIPC_EVENT schema=" + bizId + ", cmd=" + cmdStr
                        + ", fromPkgName=" + fromPkgNameStr + ", event=" + event);
                // cmd, context and producer were declared in the fetch case; switch cases share
                // one scope, so they are reused and reassigned here.
                cmd = 0;
                try {
                    cmd = Integer.parseInt(cmdStr);
                } catch (Exception e) {
                    AppContextHolder.w(TAG, "update error cmd=" + cmdStr);
                    return 0;
                }

                if (TextUtils.isEmpty(bizId)) {
                    AppContextHolder.w(TAG, "update error schema");
                    return 0;
                }
                if (TextUtils.isEmpty(fromPkgNameStr)) {
                    AppContextHolder.w(TAG, "update error fromPkgNmae");
                    return 0;
                }
                if (TextUtils.isEmpty(event)) {
                    AppContextHolder.w(TAG, "update error event");
                    return 0;
                }
                context = getContext();
                AppContextHolder.d("LiveDataMananger", "receiveEvent : " + fromPkgNameStr + "," + bizId + ","
                        + cmd + "," + event);
                producer = LiveDataManager.findProducer(context, bizId);
                if (producer != null) {
                    try {
                        // A click reaches the listener with viewId and nuwaJsonContent from
                        // values; it returns 1 even when no view meta or listener exists.
                        if ("___NUWA_VIEW_ON_CLICK".equals(event)) {
                            NuwaViewMeta nuwaViewMeta = producer.getNuwaViewMeta(context, cmd);
                            if (nuwaViewMeta != null) {
                                NuwaViewListener nuwaViewListener = nuwaViewMeta.getNuwaViewListener();
                                if (nuwaViewListener != null) {
                                    String nuwaJsonContent = values.getAsString("nuwaJsonContent");
                                    nuwaViewListener.onClick(bizId, cmd, values.getAsString("viewId"),
                                            fromPkgNameStr, nuwaJsonContent);
                                }
                            }
                        } else {
                            // Any event other than click or exposure returns 0, as does an
                            // exposure whose view meta or listener is missing.
                            if (!"___NUWA_VIEW_ON_EXPOSURE".equals(event)) {
                                return 0;
                            }
                            NuwaViewMeta nuwaViewMeta = producer.getNuwaViewMeta(context, cmd);
                            if (nuwaViewMeta == null) {
                                return 0;
                            }
                            NuwaViewListener nuwaViewListener = nuwaViewMeta.getNuwaViewListener();
                            if (nuwaViewListener == null) {
                                return 0;
                            }
                            // A missing exposure flag is passed as false.
                            Boolean exposure = values.getAsBoolean("exposure");
                            String nuwaJsonContent = values.getAsString("nuwaJsonContent");
                            nuwaViewListener.onExposure(bizId, cmd,
                                    exposure != null ? exposure.booleanValue() : false,
                                    fromPkgNameStr, nuwaJsonContent);
                        }
                        return 1;
                    } catch (Exception e) {
                        // Exceptions thrown by the producer or listener are logged, and the method
                        // returns 0.
                        AppContextHolder.w("LiveDataMananger", e.getMessage(), e);
                    }
                }
                return 0;
            default:
                break;
        }
        return 0;
    }

    /**
     * Returns the notify uri builder for the module path given in the uri's arg_module_path query parameter.
     */
    public Uri.Builder getNotificationTableModuleNotifyUriBuilder(Uri url) {
        // An absent parameter passes null on; callers treat a null builder as "no module path" and
        // fall back to the table URI.
        String modulePath = url.getQueryParameter("arg_module_path");
        AppContextHolder.d(TAG, "getNotificationTableModuleNotifyUriBuilder modulePath=" + modulePath);
        return NotificationTable.buildNotifyUriWithModulePathSegments(modulePath);
    }

    /**
     * Runs after the change notification of id-path inserts, updates and deletes with the action
     * name and notify URI; here it only logs, and subclasses may override it.
     */
    public void onNotificationNotify(String action, Uri uri) {
        AppContextHolder.w(TAG, "onNotificationNotify action=" + action + ", uri=" + uri);
    }

    /**
     * concatenate two SQL WHERE statements with an AND.
     * <p>
     * null-safe.
     */
    public static String concatSelections(String selection1, String selection2) {
        // An empty first selection returns the second unchanged, e.g. (null, "_id=5") gives
        // "_id=5"; when both are non-empty, the parentheses keep an OR inside either part from
        // binding across the AND.
        if (TextUtils.isEmpty(selection1)) {
            return selection2;
        } else if (TextUtils.isEmpty(selection2)) {
            return selection1;
        } else {
            return "(" + selection1 + ") AND (" + selection2 + ")";
        }
    }
}
