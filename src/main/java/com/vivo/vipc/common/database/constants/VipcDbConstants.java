package com.vivo.vipc.common.database.constants;

import android.content.Context;
import android.content.pm.ProviderInfo;

import o1.DatabaseLocation;

/**
 * Names shared by the producer provider and its consumers: the provider authority
 * ("&lt;package&gt;.vipc"), the database file and the default module path of a package.
 */
public final class VipcDbConstants {
    public static final String AUTHORITY_SUFFIX = ".vipc";
    public static final String DATABASE_NAME = "vipc.db";

    /**
     * Authority of the provider of this process, set by VipcProvider.onCreate.
     */
    public static volatile String sAuthority;

    private VipcDbConstants() {
    }

    public static void initAuthorityPrefix(String packageName) {
        sAuthority = packageName + AUTHORITY_SUFFIX;
    }

    public static String getDatabaseName(DatabaseLocation location) {
        return DATABASE_NAME;
    }

    public static String getDatabasePath(Context context) {
        return context.getDatabasePath(DATABASE_NAME).getPath();
    }

    public static String getDatabaseJournalPath(Context context) {
        return getDatabasePath(context) + "-journal";
    }

    /**
     * True when a provider is installed under the authority.
     */
    public static boolean checkProviderExist(Context context, String authority) {
        if (context == null || authority == null) {
            return false;
        }
        try {
            ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, 0);
            return info != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The default module path of a package is the package name; a module path that starts with
     * it belongs to that package.
     */
    public static String buildModulePath(String packageName) {
        return packageName;
    }
}
