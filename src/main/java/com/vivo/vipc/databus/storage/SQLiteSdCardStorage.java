/*
 * Keeps byte arrays in a single SQLite table, with rows looked up by a composite text key. The
 * database file sits in the app's internal files directory under "vipc". The first getInstance
 * builds the helper, whose constructor resolves the path through getDbPath; that method first
 * moves any database left in the external "vipc" directory into place. put appends a row, and take
 * reads the matching row and then removes rows stamped before the current day. Bundle operations
 * are not supported: putComplex returns false, and takeComplex and call return an empty Bundle.
 */
package com.vivo.vipc.databus.storage;

import common.AppContextHolder;

import debug.DebugLog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Environment;

import com.vivo.vipc.databus.BusConfig;

import java.io.File;

public class SQLiteSdCardStorage extends SQLiteOpenHelper implements Storage {

    private static final String TAG = "SQLiteSdCardStorage";
    private static final String DATABASE_NAME = "SQLiteSdCardStorage.db";//数据库名称
    private static final int DATABASE_VERSION = 1;//版本号
    private static final String DATABASE_DIRECTORY = "vipc";//生成db 文件路径
    private static final String TABLE_NAME = "SqliteStorage";//表名域
    /**
     * The timestamp column is filled by SQLite at insert time, and take's purge compares it
     * against date('now').
     */
    public static final String CREATION_SQL_STATEMENT =
                    "CREATE TABLE " + TABLE_NAME + " ("
                    + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "key" + " TEXT NOT NULL,"
                    + "data" + " BLOB,"
                    + "timestamp" + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"
                    + ");";

    private static final String _KEY = "key";
    private static final String _DATA = "data";
    private static final String _TIME = "timestamp";
    // The amount of time to wait before closing a connection that is not in use.
    private static final int IDLE_CONNECTION_TIMEOUT_MS = 30000;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built helper.
     */
    private static volatile SQLiteSdCardStorage mInstance;


    public static SQLiteSdCardStorage getInstance() {
        if (null != mInstance) {
            return mInstance;
        }
        synchronized (SQLiteSdCardStorage.class) {
            if (null != mInstance) {
                return mInstance;
            }

            mInstance = new SQLiteSdCardStorage();
        }
        return mInstance;
    }

    private SQLiteSdCardStorage() {
        // The name given to SQLiteOpenHelper is an absolute path, so the database opens where
        // getDbPath placed it rather than in the default databases directory.
        super(BusConfig.getApplicationContext(), getDbPath(BusConfig.getApplicationContext()), null, DATABASE_VERSION);
        AppContextHolder.info(TAG, "DatabaseHelper.constructor idle conn time out set");
        // Any Throwable from setting the timeout is logged and swallowed, so construction still
        // completes.
        try {
            setIdleConnectionTimeout(IDLE_CONNECTION_TIMEOUT_MS);
        } catch (Throwable throwable) {
            AppContextHolder.error(TAG, "SQLiteSdCardStorage init exception " + throwable.getMessage());
        }
    }


    /**
     * Moves a database left in the external "vipc" directory into the internal one, then removes
     * the whole external directory unless a database there could not be moved. mkdirs comes first because
     * renameTo needs the target directory to exist.
     */
    private static String getDbPath(Context context) {
        File oldSdcardDbDir = new File(Environment.getExternalStorageDirectory(), DATABASE_DIRECTORY);
        File oldDbFile = new File(oldSdcardDbDir, DATABASE_NAME);
        File dbDir = new File(context.getFilesDir(), DATABASE_DIRECTORY);
        File internalDbFile = new File(dbDir, DATABASE_NAME);
        AppContextHolder.info(TAG, "createFile path= " + internalDbFile.getAbsolutePath() + ", oldDbFile=" + oldDbFile);
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }
        try {
            boolean renameRet = false;
            if (oldDbFile.exists()) {
                renameRet = oldDbFile.renameTo(internalDbFile);
                AppContextHolder.info(TAG, "createFile rename ret= " + renameRet);
            }
            // The external directory is removed when its database was moved, or when it held none;
            // a failed move leaves both the directory and its file in place.
            if (oldSdcardDbDir.exists() && (renameRet || !oldDbFile.exists())) {
                deleteFile(oldSdcardDbDir);
            }
            // Creates an empty file only when nothing was moved in and none exists yet. SQLite
            // opens a zero-length file as an empty database, so onCreate still builds the table.
            if (!renameRet && !internalDbFile.exists()) {
                boolean ret = internalDbFile.createNewFile();
                AppContextHolder.info(TAG, "createFile create ret= " + ret);
            }
        } catch (Throwable e) {
            AppContextHolder.error(TAG, "createFile exception " + e.getMessage());
        }
        return internalDbFile.getAbsolutePath();
    }

    /**
     * Deletes depth-first, emptying a directory before deleting it, since File.delete fails on a
     * non-empty directory; a plain path that no longer exists is skipped.
     */
    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; ++i) {
                    deleteFile(files[i]);
                }
            }
        } else {
            if (!file.exists()) {
                return;
            }
        }
        file.delete();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATION_SQL_STATEMENT);//创建数据表
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Provider calls are not handled by this store.
     */
    @Override
    public Bundle call(String method, Bundle extras) {
        return new Bundle();
    }

    /**
     * Builds the key as module_schema_key, for example "m_s_k", and inserts a new row each time,
     * so repeated puts of one key leave several rows. insert returns the new row id or -1, so true
     * means a row was written. A database that cannot be opened gives false.
     */
    @Override
    public boolean put(String module, String schema, String key, byte[] data) {
        String id = module + "_" + schema + "_" + key;
        AppContextHolder.info(TAG, "put id=" + id);
        ContentValues cv = new ContentValues();
        cv.put(_KEY, id);
        cv.put(_DATA, data);
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            AppContextHolder.error(TAG, "put getWritableDatabase exception " + e.getMessage());
        }
        if (null == db) {
            AppContextHolder.error(TAG, "put database=null");
            return false;
        }
        boolean result = (db.insert(TABLE_NAME, null, cv) > 0);
        return result;
    }

    @Override
    public boolean putComplex(String module, String schema, String key, Bundle complexData) {
        AppContextHolder.error(TAG, "putComplex not support authority=" + module
                            + ", schema=" + schema + ", key=" + key);
        return false;
    }

    /**
     * Returns the blob of the last row the cursor yields for the exact key. It returns null when
     * nothing matches or when opening the database or running the query fails.
     */
    @Override
    public byte[] take(String module, String schema, String key) {
        String id = module + "_" + schema + "_" + key;
        AppContextHolder.info(TAG, "take id=" + id);
        SQLiteDatabase db = null;
        try {
            // Opened writable because the same connection is used for the overdue-row delete
            // below.
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            AppContextHolder.error(TAG, "take getWritableDatabase exception " + e.getMessage());
        }
        if (null == db) {
            AppContextHolder.error(TAG, "take database=null");
            return null;
        }
        Cursor cursor = null;
        try {
            // The id is matched exactly against the stored key.
            cursor = db.query(TABLE_NAME, new String[] { _KEY, _DATA },
                                _KEY + " = ?", new String[] { id }, null, null, null);
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("take query exception "), TAG);
        }

        if (null == cursor) {
            AppContextHolder.error(TAG, "take cursor=null");
            return null;
        }
        byte[] data = null;
        while (cursor.moveToNext()) {
            data = cursor.getBlob(cursor.getColumnIndex(_DATA));
        }
        try {
            cursor.close();
        } catch (SQLiteException e) {
            AppContextHolder.error(TAG, "take cursor.close exception " + e.getMessage());
        }

        // The purge runs after the read, so a row stamped before today is still returned once and
        // then deleted. date('now') is 'YYYY-MM-DD' and CURRENT_TIMESTAMP is 'YYYY-MM-DD
        // HH:MM:SS', both in UTC, so the text comparison drops every row from an earlier UTC day.
        if (hasOverdueData(db)) {
            try {
                int deleteCount = db.delete(TABLE_NAME, _TIME + " < " + "date('now')", null);
                AppContextHolder.info(TAG, "take delete count=" + deleteCount);
            } catch (SQLiteException e) {
                AppContextHolder.error(TAG, "take delete exception " + e.getMessage());
            }
        }
        return data;
    }

    @Override
    public Bundle takeComplex(String module, String schema, String key) {
        return new Bundle();
    }

    /**
     * Counts rows older than today; if the count throws it stays zero, which skips the delete.
     */
    private boolean hasOverdueData(SQLiteDatabase db) {
        long count = 0;
        try {
            count = DatabaseUtils.queryNumEntries(db, TABLE_NAME, _TIME + " < " + "date('now')", null);
        } catch (Exception e) {
            DebugLog.logException(e, new StringBuilder("hasOverdueData exception "), TAG);
        }
        AppContextHolder.info(TAG, "hasOverdueData: count=" + count);
        return (count > 0);
    }
}
