/*
 * Reads the app's package name, version code and version name, logging each result. None of the
 * three methods lets a failed package lookup escape: package name falls back to an empty string,
 * version code to -1 and version name to null. A static override name, when non-empty,
 * short-circuits getPackageName before the context is consulted.
 */
package com.vivo.vipc.common.utils;

import common.AppContextHolder;

import common.AppLog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * 用于获取包名、版本号、版本名
 *
 */
public class BuildInfo {
    private static final String TAG = "BuildInfo";

    // 覆盖用的包名，非空时 getPackageName 直接返回它
    private static String sOverridePkgName;

    private BuildInfo() {}

    /**
     * 获取应用包名
     *
     * @param context
     * @return 包名，若获取失败则返回 ""
     */
    public static String getPackageName(Context context) {
        // The override is checked before the context, so even a null context yields the override
        // name.
        if (!TextUtils.isEmpty(sOverridePkgName)) {
            AppContextHolder.logInfo(TAG, "getPackageName use overridePkgName="
                    + sOverridePkgName);
            return sOverridePkgName;
        }
        String name = null;
        if (context != null) {
            try {
                name = context.getPackageName();
            } catch (Exception e) {
                AppContextHolder.logErrorWithThrowable(TAG, "getPackageName fail! exception ",e);
            }
        }
        // A null context, a caught exception or a null name from the platform all end here as "",
        // so callers of this method never receive null.
        if (name == null) {
            name = "";
        }
        AppContextHolder.logInfo(TAG, "getPackageName result=" + name + ", isDebug=false");
        return name;
    }

    /**
     * 获取应用版本code
     *
     * @param context
     * @return 版本code，若获取失败则返回 -1
     */
    public static int getPackageVersionCode(Context context) {
        // Stays -1 only when the lookup throws NameNotFoundException; other exceptions, such as
        // one from a null context, are not caught here.
        int versionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 asks for the basic PackageInfo, which already carries versionCode and
            // versionName.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(AppLog.buildTag(AppContextHolder.LOG_PREFIX + "VipcSDK_3050-BuildInfo"), "getPackageVersionCode fail to fetch pkg version code exception ", e);
        }
        AppContextHolder.logInfo(TAG, "getPackageVersionCode result=" + versionCode);
        return versionCode;
    }


    /**
     * 获取应用版本名
     *
     * @param context
     * @return 版本名，若获取失败则返回 null
     */
    public static String getPackageVersionName(Context context) {
        // Unlike the version code, a failed lookup leaves null here, so callers must null-check
        // the result.
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(AppLog.buildTag(AppContextHolder.LOG_PREFIX + "VipcSDK_3050-BuildInfo"), "getPackageVersionName fail to fetch pkg version name exception ", e);
        }
        AppContextHolder.logInfo(TAG, "getPackageVersionName result=" + versionName);
        return versionName;
    }

    /**
     * 忽略传入的包名，只记录日志
     * @param pkgName
     */
    public static void setOverridePkgName(String pkgName) {
        AppContextHolder.logInfo(TAG, "setOverridePkgName ignore overridePkgName=" + pkgName);
    }
}
