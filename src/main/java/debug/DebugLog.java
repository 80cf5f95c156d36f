/*
 * String-building and logging shorthands. The builder variants append to the caller's builder and
 * return its whole content, so earlier text stays in the result and the builder keeps growing. The
 * logging variants log at debug, warn or error level, and logError, logWithError and v all log at
 * error level.
 */
package debug;

import android.util.Log;

/**
 * Message building and logging shorthands shared by the app and its libraries: each builds
 * "message + value" (or appends to a given builder) and logs it under the given tag, or returns
 * the built string.
 */
public final class DebugLog {
    private DebugLog() {
    }

    // ---- building ----

    public static String buildMessage(StringBuilder sb, String flag, String msg) {
        // Earlier content is kept: builder "A", flag "[x]" and msg "m" give "A[x]m".
        return sb.append(flag).append(msg).toString();
    }

    public static String buildMessageWithValue(StringBuilder sb, String flag, String msg, Object value) {
        return sb.append(flag).append(msg).append(value).toString();
    }

    public static String buildMessageWithData(StringBuilder sb, String flag, String msg, Object data) {
        return buildMessageWithValue(sb, flag, msg, data);
    }

    public static String join(String a, String b) {
        return a + b;
    }

    public static String join(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String formatMessage(String msg, int value) {
        return msg + value;
    }

    /**
     * A builder holding "n=" with value 5 and end ';' gives "n=5;".
     */
    public static String appendAndBuild(StringBuilder sb, int value, char end) {
        return sb.append(value).append(end).toString();
    }

    /**
     * newBuilder("(", 3, ",", 4, ")") gives a builder holding "(3,4)".
     */
    public static StringBuilder newBuilder(String a, int x, String b, int y, String c) {
        return new StringBuilder(a).append(x).append(b).append(y).append(c);
    }

    public static StringBuilder appendPair(StringBuilder sb, int x, String b, int y, String c) {
        return sb.append(x).append(b).append(y).append(c);
    }

    // ---- logging ----

    public static void appendAndLog(StringBuilder sb, float value, String tag) {
        // This changes the caller's builder, so logging with it again repeats the earlier text.
        Log.d(tag, sb.append(value).toString());
    }

    public static void logValue(StringBuilder sb, float value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void logValue(String msg, Boolean value, String tag) {
        // A null Boolean is logged as the text "null".
        Log.d(tag, msg + value);
    }

    public static void logFlag(String msg, boolean flag, String tag) {
        Log.d(tag, msg + flag);
    }

    public static void logWithFlag(String msg, boolean flag, String tag) {
        logFlag(msg, flag, tag);
    }

    public static void w(String msg, boolean flag, String tag) {
        Log.w(tag, msg + flag);
    }

    public static void logException(Throwable e, StringBuilder sb, String tag) {
        // Only the throwable's string form (class and message) is logged, not its stack trace.
        Log.e(tag, sb.append(e).toString());
    }

    public static void logException(String msg, Throwable e, String tag) {
        // The throwable is joined into the text instead of being passed to Log.e, so no stack
        // trace is printed.
        Log.e(tag, msg + e);
    }

    public static void logError(String msg, Throwable e, String tag) {
        logException(msg, e, tag);
    }

    public static void logWithError(String msg, Throwable e, String tag) {
        logException(msg, e, tag);
    }

    /**
     * Despite its name, this logs at error level, not verbose.
     */
    public static void v(String msg, Throwable e, String tag) {
        logException(msg, e, tag);
    }
}
