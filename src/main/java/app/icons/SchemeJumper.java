/*
 * Starts a suggested app in one of two ways: from its launcher intent carrying an optional appInfo
 * extra, or from a VIEW intent on a URI, limited to one package when a name is given. Both paths
 * end in start(), which adds the new-task flag and the dual extra, and which reports the outcome
 * as a boolean instead of throwing.
 */
package app.icons;

import common.AppLog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a suggested app: by its launch intent, or through a URI handled by that app. A dual app is
 * asked to start its clone with the "startDoubleApp" extra.
 */
public final class SchemeJumper {
    private static final String TAG = "SchemeJumper";

    private SchemeJumper() {
    }

    public static boolean openApp(Context context, String packageName, String appInfo, boolean dual) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package that is not installed or has no launchable activity gives no intent, so
        // nothing starts and the caller gets false.
        if (intent == null) {
            AppLog.warn(TAG, "no launch intent for " + packageName);
            return false;
        }
        if (!TextUtils.isEmpty(appInfo)) {
            intent.putExtra("appInfo", appInfo);
        }
        return start(context, intent, dual);
    }

    public static boolean openUri(Context context, String packageName, String uri, boolean dual) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return start(context, intent, dual);
    }

    private static boolean start(Context context, Intent intent, boolean dual) {
        // The context may not be an activity, and starting an activity from such a context
        // requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (dual) {
            intent.putExtra("startDoubleApp", true);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            AppLog.warn(TAG, "start " + intent + " failed: " + e);
            return false;
        }
    }
}
