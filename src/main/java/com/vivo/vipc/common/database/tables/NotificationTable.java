package com.vivo.vipc.common.database.tables;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;

/**
 * Table "notification": the rows a producer publishes, and the live data it answers with.
 */
public final class NotificationTable {
    public static final String TABLE_NAME = "notification";

    public static final Projection FULL_PROJECTION = new Projection(new String[]{
            "_id", "producer_pkg_name", "module_path", "notification_id", "nuwa_json_content",
            "deep_link", "priority", "type", "created_time", "updated_time", "expired_time",
            "reserved_int0", "reserved_int1", "reserved_int2", "reserved_int3", "reserved_int4",
            "blob_data", "reserved_txt0", "reserved_txt1", "reserved_txt2", "reserved_txt3",
            "reserved_txt4"});

    private NotificationTable() {
    }

    public static Uri getTableUri() {
        return Uri.parse("content://" + VipcDbConstants.sAuthority + "/" + TABLE_NAME);
    }

    public static Uri buildTabUri(String packageName) {
        return Uri.parse("content://" + packageName + VipcDbConstants.AUTHORITY_SUFFIX + "/" + TABLE_NAME);
    }

    public static Uri buildTabUri(String packageName, long id) {
        return ContentUris.withAppendedId(buildTabUri(packageName), id);
    }

    /**
     * Change notifications of a module go to the table uri followed by the module path's
     * segments ("a/b" gives .../notification/a/b); null without a module path.
     */
    public static Uri.Builder buildNotifyUriWithModulePathSegments(String modulePath) {
        if (TextUtils.isEmpty(modulePath)) {
            return null;
        }
        return appendModulePath(getTableUri().buildUpon(), modulePath);
    }

    /**
     * The uri a consumer observes for one module of the producer package.
     */
    public static Uri buildModuleNotifyUri(String packageName, String modulePath) {
        return appendModulePath(buildTabUri(packageName).buildUpon(), modulePath).build();
    }

    private static Uri.Builder appendModulePath(Uri.Builder builder, String modulePath) {
        for (String segment : modulePath.split("/")) {
            if (!segment.isEmpty()) {
                builder.appendPath(segment);
            }
        }
        return builder;
    }

    public static final class Projection {
        private final String[] columnNames;

        Projection(String[] columnNames) {
            this.columnNames = columnNames;
        }

        public String[] getColumnNames() {
            return columnNames.clone();
        }
    }
}
