package com.vivo.vipc.databus.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Finds the package of a calling uid or pid.
 */
public final class PackageUtil {

    private PackageUtil() {
    }

    /** The first package of the uid, or null. */
    public static String getPackagesForUid(Context context, int uid) {
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        return packages == null || packages.length == 0 ? null : packages[0];
    }

    /** The process name of the pid (the package name for an app's main process), or null. */
    public static String getPackageNameForPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
