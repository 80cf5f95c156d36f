package com.vivo.vipc.common.database.tables;

import android.net.Uri;

import com.vivo.vipc.common.database.constants.VipcDbConstants;

import java.util.Collections;
import java.util.Set;

/**
 * Table "register": one row per module a consumer registered with this producer.
 */
public final class RegisterTable {
    public static final String TABLE_NAME = "register";

    /**
     * Columns stored encrypted. No column of the register table is encrypted.
     */
    public static final Set<String> ENCRYPT_COLUMNS = Collections.emptySet();

    private RegisterTable() {
    }

    /**
     * The table of this process's provider.
     */
    public static Uri getTableUri() {
        return Uri.parse("content://" + VipcDbConstants.sAuthority + "/" + TABLE_NAME);
    }

    /**
     * The table of the provider of the producer package.
     */
    public static Uri buildTabUri(String packageName) {
        return Uri.parse("content://" + packageName + VipcDbConstants.AUTHORITY_SUFFIX + "/" + TABLE_NAME);
    }
}
