package common;

import android.content.Context;
import android.content.res.Resources;
import android.system.Os;
import android.util.Log;
import android.widget.OverScroller;

import com.vivo.appsuggestion.component.apprecommend.bean.ItemInfo;

import java.io.Closeable;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Process-wide holder of the host application context ({@link #appContext}, also returned by
 * {@link #getAppContext()}) and of the plug-in APK context ({@link #apkContext}), plus the log
 * facade and small helpers that the library parts share.
 */
public class AppContextHolder {
    /** Context of the host application the plug-in runs in. */
    public static volatile Context appContext;
    /** Context of the plug-in APK itself (its own resources). */
    public static volatile Context apkContext;

    /** Prefix put before every tag this facade logs with. */
    public static String tagPrefix = "";
    public static final String LOG_PREFIX = "VSug-";

    /** Method found by the NestedDragLayout spring setup on the content view's class. */
    public static Method setSpringEffectMethod;
    private static Method flingEffectMethod;
    private static Method springEffectScrollerMethod;

    public static Context getAppContext() {
        return appContext;
    }

    // ---- log facade ----

    private static String tag(String tag) {
        return tagPrefix == null ? tag : tagPrefix + tag;
    }

    public static void d(String tag, String msg) { Log.d(tag(tag), msg); }
    public static void i(String tag, String msg) { Log.i(tag(tag), msg); }
    public static void w(String tag, String msg) { Log.w(tag(tag), msg); }
    public static void w(String tag, String msg, Throwable tr) { Log.w(tag(tag), msg, tr); }
    public static void e(String tag, String msg) { Log.e(tag(tag), msg); }
    public static void e(String tag, String msg, Throwable tr) { Log.e(tag(tag), msg, tr); }

    public static void verbose(String tag, String msg) { Log.v(tag(tag), msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void info(String tag, String msg) { i(tag, msg); }
    public static void warn(String tag, String msg) { w(tag, msg); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void warnThrowable(String tag, String msg, Throwable tr) { w(tag, msg, tr); }
    public static void warnWithCause(String tag, String msg, Throwable tr) { w(tag, msg, tr); }
    public static void errorThrowable(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
    public static void errorWithCause(String tag, String msg, Throwable tr) { e(tag, msg, tr); }

    public static void logInfo(String tag, String msg) { i(tag, msg); }
    public static void logWarn(String tag, String msg) { w(tag, msg); }
    public static void logWarning(String tag, String msg) { w(tag, msg); }
    public static void logError(String tag, String msg) { e(tag, msg); }
    public static void logError(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) { e(tag, msg, tr); }

    // ---- shared helpers ----

    /** Same suggested item: same package for the same user. */
    public static boolean isSameItem(ItemInfo a, ItemInfo b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.getUserId() == b.getUserId() && android.text.TextUtils.equals(a.getPackageName(), b.getPackageName());
    }

    /** Package of the host for a launcher type: 2 is the launcher, anything else the negative screen. */
    public static String hostPackageOf(int launcherType) {
        return launcherType == 2 ? "com.bbk.launcher2" : "com.vivo.hiboard";
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2Px(int dp) {
        return Math.round(dpToPx(dp));
    }

    public static <T> List<T> toList(T[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }

    public static void forEachLine(Reader reader, Function1<? super String, Unit> action) {
        kotlin.io.TextStreamsKt.forEachLine(reader, action);
    }

    /** Owner and group may read and write the file (the database and its journal). */
    public static void setFilePermission(String path) {
        if (path == null) {
            return;
        }
        try {
            Os.chmod(path, 0660);
        } catch (Exception e) {
            w("AppContextHolder", "setFilePermission " + path + ": " + e);
        }
    }

    /** Farthest an over-scroll may pull vertically: the display height. */
    public static int getVerticalMaxPull(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Farthest an over-scroll may pull horizontally: the display width. */
    public static int getHorizontalMaxPull(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getMaxPullVertical(Context context) {
        return getVerticalMaxPull(context);
    }

    public static int getMaxPullHorizontal(Context context) {
        return getHorizontalMaxPull(context);
    }

    /** Looks up the fling-effect switch that some framework builds add to OverScroller. */
    public static boolean initOverScrollerHook() {
        if (flingEffectMethod == null) {
            flingEffectMethod = findScrollerMethod("setFlingEffect", "FlingEffectHelper");
        }
        return flingEffectMethod != null;
    }

    /** Turns the fling effect on for this scroller; false when the framework has none. */
    public static boolean hookOverScroller(Context context, OverScroller scroller) {
        if (flingEffectMethod == null || scroller == null) {
            return false;
        }
        try {
            flingEffectMethod.invoke(scroller, true);
            return true;
        } catch (Exception e) {
            w("FlingEffectHelper", "hookOverScroller: " + e);
            return false;
        }
    }

    public static boolean initSpringEffectHook() {
        if (springEffectScrollerMethod == null) {
            springEffectScrollerMethod = findScrollerMethod("setSpringEffect", "SpringEffectHelper");
        }
        return springEffectScrollerMethod != null;
    }

    public static void setSpringEffectScroller(Context context, OverScroller scroller) {
        if (springEffectScrollerMethod == null || scroller == null) {
            return;
        }
        try {
            springEffectScrollerMethod.invoke(scroller, true);
        } catch (Exception e) {
            w("SpringEffectHelper", "setSpringEffectScroller: " + e);
        }
    }

    private static Method findScrollerMethod(String name, String logTag) {
        try {
            return OverScroller.class.getMethod(name, boolean.class);
        } catch (NoSuchMethodException e) {
            d(logTag, "OverScroller has no " + name);
            return null;
        }
    }
}
