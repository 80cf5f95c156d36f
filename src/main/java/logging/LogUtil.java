/*
 * Thin wrappers over android.util.Log that add no tag prefix. log and debug both log at debug
 * level.
 */
package logging;

import android.util.Log;

/** Logger of the spring-scroll layouts and the databus requests. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String msg) { Log.d(tag, msg); }
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
    /**
     * print logs at info level, not debug.
     */
    public static void print(String tag, String msg) { Log.i(tag, msg); }
    public static void warn(String tag, String msg) { Log.w(tag, msg); }
    public static void error(String tag, String msg) { Log.e(tag, msg); }
}
