package com.vivo.vipc.internal.database;

import common.AppContextHolder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.vipc.common.database.constants.VipcDbConstants;

/**
 * 表创建Helper类
 */
public class VipcDatabaseHelper extends SQLiteOpenHelper {
    public static volatile VipcDatabaseHelper instance;
    public Context context;

    @Override
    public final void onConfigure(SQLiteDatabase sqLiteDatabase) {
        AppContextHolder.logInfo("VipcDatabaseHelper", "onConfigure setFilePermission");
        AppContextHolder.setFilePermission(VipcDbConstants.getDatabasePath(context));
        AppContextHolder.setFilePermission(VipcDbConstants.getDatabaseJournalPath(context));
        super.onConfigure(sqLiteDatabase);
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        AppContextHolder.logInfo("VipcDatabaseHelper", "DatabaseHelper.onCreate");
        // Every column except module_path has a default, so inserts may leave them out. -1 and ''
        // mark unset values, and the reserved columns leave room for new fields without changing
        // the schema.
        db.execSQL("CREATE TABLE register (_id INTEGER PRIMARY KEY AUTOINCREMENT,source_type INTEGER DEFAULT -1,pkg_name TEXT DEFAULT '',version_code INTEGER DEFAULT -1,version_name TEXT DEFAULT '',module_path TEXT NOT NULL,nuwa_layout_file_path TEXT DEFAULT '',wake_up_flag INTEGER DEFAULT 0,sdk_version TEXT DEFAULT '',reserved_int0 INTEGER DEFAULT -1,reserved_int1 INTEGER DEFAULT -1,reserved_int2 INTEGER DEFAULT -1,reserved_int3 INTEGER DEFAULT -1,reserved_int4 INTEGER DEFAULT -1,reserved_txt0 TEXT DEFAULT '',reserved_txt1 TEXT DEFAULT '',reserved_txt2 TEXT DEFAULT '',reserved_txt3 TEXT DEFAULT '',reserved_txt4 TEXT DEFAULT '',reserved_txt5 TEXT DEFAULT '',reserved_txt6 TEXT DEFAULT '',reserved_txt7 TEXT DEFAULT '',reserved_txt8 TEXT DEFAULT '',reserved_txt9 TEXT DEFAULT '');");
        // producer_pkg_name and module_path must be supplied. blob_data has no default, so it
        // stays null when not given.
        db.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT,producer_pkg_name TEXT NOT NULL,module_path TEXT NOT NULL,notification_id TEXT DEFAULT '',nuwa_json_content TEXT DEFAULT '',deep_link TEXT DEFAULT '',priority INTEGER DEFAULT -1,type INTEGER NOT NULL DEFAULT 0,created_time INTEGER DEFAULT -1,updated_time INTEGER DEFAULT -1,expired_time INTEGER DEFAULT -1,reserved_int0 INTEGER DEFAULT -1,reserved_int1 INTEGER DEFAULT -1,reserved_int2 INTEGER DEFAULT -1,reserved_int3 INTEGER DEFAULT -1,reserved_int4 INTEGER DEFAULT -1,blob_data BLOB ,reserved_txt0 TEXT DEFAULT '',reserved_txt1 TEXT DEFAULT '',reserved_txt2 TEXT DEFAULT '',reserved_txt3 TEXT DEFAULT '',reserved_txt4 TEXT DEFAULT '',reserved_txt5 TEXT DEFAULT '',reserved_txt6 TEXT DEFAULT '',reserved_txt7 TEXT DEFAULT '',reserved_txt8 TEXT DEFAULT '',reserved_txt9 TEXT DEFAULT '',reserved_txt10 TEXT DEFAULT '',reserved_txt11 TEXT DEFAULT '',reserved_txt12 TEXT DEFAULT '',reserved_txt13 TEXT DEFAULT '',reserved_txt14 TEXT DEFAULT '',reserved_txt15 TEXT DEFAULT '',reserved_txt16 TEXT DEFAULT '',reserved_txt17 TEXT DEFAULT '',reserved_txt18 TEXT DEFAULT '',reserved_txt19 TEXT DEFAULT '');");
        // A fresh database gets the full current schema here, including blob_data, type and this
        // index. onUpgrade only applies to database files that already exist.
        db.execSQL("CREATE INDEX notify_id_index ON notification(notification_id)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        AppContextHolder.logInfo("VipcDatabaseHelper", "DatabaseHelper.onUpgrade");
        // Applies each version step in turn, from the one after oldVersion up to newVersion.
        for (int i = oldVersion + 1; i <= newVersion; i++)
        {
            switch (i)
            {
            case 1:
            case 2:
                db.execSQL("CREATE INDEX notify_id_index ON notification(notification_id)");
                db.execSQL("alter table notification add blob_data blob");
            case 3:
                db.execSQL("alter table notification add type integer not null default 0");
            }
        }
    }

    /**
     * Constructor
     * @param context      Application Context
     * @param name         The name of the database.
     * @param version      The version number of the database
     */
    public VipcDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
