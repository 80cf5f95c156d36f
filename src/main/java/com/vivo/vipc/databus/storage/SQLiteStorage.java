/*
 * Keeps byte data for the data bus in a local SQLite database: put writes a row whose key joins
 * authority, schema and key with underscores, and take reads it back through the same key.
 * getInstance makes one helper lazily with double-checked locking. Failures are logged and
 * reported as false or null instead of thrown.
 */
package com.vivo.vipc.databus.storage;

import common.AppContextHolder;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.vivo.vipc.databus.BusConfig;

/**
 * Storage "SQLite": byte data in the app's own database SQLiteStorage.db, one row per
 * authority_schema_key (a put replaces). It keeps no Bundles (takeComplex gives null) and answers
 * no call().
 */
public class SQLiteStorage extends SQLiteOpenHelper implements Storage {
    private static final String TAG = "SQLiteStorage";
    private static final String TABLE_NAME = "SqliteStorage";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built helper.
     */
    private static volatile SQLiteStorage mInstance;

    private SQLiteStorage() {
        // Database version 1 with an empty onUpgrade, so a version change would leave the table as
        // it is.
        super(BusConfig.getApplicationContext(), "SQLiteStorage.db", null, 1);
    }

    public static SQLiteStorage getInstance() {
        if (mInstance == null) {
            synchronized (SQLiteStorage.class) {
                if (mInstance == null) {
                    mInstance = new SQLiteStorage();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE key is what lets put replace an earlier row with the same key; the timestamp
        // is filled in by SQLite.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " key TEXT NOT NULL UNIQUE, data BLOB,"
                + " timestamp TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public boolean put(String authority, String schema, String key, byte[] data) {
        ContentValues values = new ContentValues();
        // Authority "a.vipc", schema "s" and key "s_1f2e" give the row key "a.vipc_s_s_1f2e".
        values.put("key", authority + "_" + schema + "_" + key);
        values.put("data", data);
        try {
            // insertWithOnConflict returns -1 on failure, which becomes false here.
            return getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            AppContextHolder.error(TAG, "put exception " + e.getMessage());
            return false;
        }
    }

    @Override
    public byte[] take(String authority, String schema, String key) {
        // take only reads, so the row stays until a put with the same key replaces it; the cursor
        // is closed by the try block.
        try (Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[] {"data"}, "key = ?",
                new String[] {authority + "_" + schema + "_" + key}, null, null, null)) {
            // No matching row means moveToFirst is false and the result is null.
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } catch (Exception e) {
            AppContextHolder.error(TAG, "take exception " + e.getMessage());
            return null;
        }
    }

    @Override
    public boolean putComplex(String authority, String schema, String key, Bundle complexData) {
        AppContextHolder.error(TAG, "putComplex not support authority=" + authority + ", schema=" + schema);
        return false;
    }

    @Override
    public Bundle takeComplex(String authority, String schema, String key) {
        return null;
    }

    @Override
    public Bundle call(String method, Bundle extras) {
        // An empty Bundle, never null, whatever the method.
        return new Bundle();
    }
}
