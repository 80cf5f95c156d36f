package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.util.Log;

/** Label, icon and uid of an installed app (user 999 is the clone space). */
public final class AppLabelUtils {
    private static final String TAG = "AppLabelUtils";
    private static final int CLONE_USER_ID = 999;

    private AppLabelUtils() {
    }

    /** The app's label, or the package name when it is not installed. */
    public static String getAppLabel(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)));
        } catch (Exception e) {
            Log.w(TAG, "getAppLabel " + pkg + ": " + e);
            return pkg;
        }
    }

    /** The app's icon scaled to size pixels (size <= 0 keeps its own), null when not installed. */
    public static Drawable getIconDrawable(Context context, String pkg, boolean useTheme, boolean useF, int size) {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(pkg);
            if (size > 0) {
                icon.setBounds(0, 0, size, size);
            }
            return icon;
        } catch (Exception e) {
            Log.w(TAG, "getIconDrawable " + pkg + ": " + e);
            return null;
        }
    }

    /** The app's uid for the main user, or for the clone space when cloneUser; -1 when not installed. */
    public static int getUid(Context context, String pkg, boolean cloneUser) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            return cloneUser ? UserHandle.getUid(CLONE_USER_ID, UserHandle.getAppId(info.uid)) : info.uid;
        } catch (Exception e) {
            Log.w(TAG, "getUid " + pkg + ": " + e);
            return -1;
        }
    }

    public static int getResolvedUserId(Context context, String pkg, boolean isPrivate) {
        return getUid(context, pkg, isPrivate);
    }
}
