package utils;

import android.graphics.Path;
import android.graphics.PointF;

import common.AppLog;

/** Logging shorthands of the item container (delegating to {@link AppLog}) and its curve helper. */
public final class LogUtils {
    public static final String TAG_PREFIX = AppLog.TAG_PREFIX;

    private LogUtils() {
    }

    public static void d(String tag, String msg) { AppLog.d(tag, msg); }
    public static void w(String tag, String msg) { AppLog.w(tag, msg); }
    public static void e(String tag, String msg, Throwable tr) { AppLog.e(tag, msg, tr); }

    /** Cubic curve from (0,0) to (1,1) with control points c1 and c2, for a PathInterpolator. */
    public static Path createPath(PointF c1, PointF c2) {
        Path path = new Path();
        path.moveTo(0f, 0f);
        path.cubicTo(c1.x, c1.y, c2.x, c2.y, 1f, 1f);
        return path;
    }
}
