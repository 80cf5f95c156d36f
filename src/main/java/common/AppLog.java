/*
 * Adds a shared prefix to every log tag and passes the call to android.util.Log, and the many
 * named variants all end in d, i, w or e. The second half calls methods by reflection.
 * invokeMethod and invokeStatic work out the parameter types when they are not given, invoke finds
 * the method through findMethod, opens it with setAccessible and calls it. Every failure is logged
 * under the unprefixed "ReflectUtils" tag and returned as null, so a caller cannot tell a method
 * that returned null from a call that failed.
 */
package common;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The app's logger: every tag gets {@link #tagPrefix} (set by the widget from its host) in front.
 * Also holds the small reflection helpers the widget uses to reach host and framework methods;
 * they log a failure under "ReflectUtils" and return null.
 */
public final class AppLog {
    /**
     * Public and mutable, empty until the widget sets it; buildTag reads it on every call, so a
     * change applies to the next log line.
     */
    public static String tagPrefix = "";
    public static final String TAG_PREFIX = "VSug-";

    private AppLog() {
    }

    public static String buildTag(String tag) {
        // A null prefix leaves the tag unchanged; with prefix "VSug-" the tag "Widget" becomes
        // "VSug-Widget".
        return tagPrefix == null ? tag : tagPrefix + tag;
    }

    public static void d(String tag, String msg) { Log.d(buildTag(tag), msg); }
    public static void i(String tag, String msg) { Log.i(buildTag(tag), msg); }
    public static void i(String tag, String msg, Throwable tr) { Log.i(buildTag(tag), msg, tr); }
    public static void w(String tag, String msg) { Log.w(buildTag(tag), msg); }
    public static void w(String tag, String msg, Throwable tr) { Log.w(buildTag(tag), msg, tr); }
    public static void e(String tag, String msg) { Log.e(buildTag(tag), msg); }
    public static void e(String tag, String msg, Throwable tr) { Log.e(buildTag(tag), msg, tr); }

    /**
     * These aliases only pick a level: notice logs at info, and exception, logException,
     * errorWithCause and errorWithThrowable all log at error.
     */
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void info(String tag, String msg) { i(tag, msg); }
    public static void info(String tag, String msg, Throwable tr) { i(tag, msg, tr); }
    public static void notice(String tag, String msg) { i(tag, msg); }
    public static void warn(String tag, String msg) { w(tag, msg); }
    public static void warn(String tag, String msg, Throwable tr) { w(tag, msg, tr); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void error(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
    public static void logError(String tag, String msg) { e(tag, msg); }
    public static void exception(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
    public static void logException(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
    public static void errorWithCause(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
    public static void errorWithThrowable(String tag, String msg, Throwable tr) { e(tag, msg, tr); }

    // ---- reflection helpers ----

    /** Calls target.name(args), the parameter types taken from the arguments (boxed as primitive). */
    public static Object invokeMethod(Object target, String name, Object... args) {
        // The derived types must match exactly in the first lookup: the arguments (5, "x") give
        // (int, String), so a method declared with Integer is found only by the name-and-count
        // fallback in findMethod. A null argument counts as Object.
        return invokeMethod(target, name, typesOf(args), args);
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object... args) {
        if (target == null) {
            Log.w("ReflectUtils", "invokeMethod " + name + ": target is null");
            return null;
        }
        // The lookup starts at the runtime class of target, not the declared type of the variable.
        return invoke(target.getClass(), target, name, types, args);
    }

    public static Object invokeStatic(String className, String name, Object... args) {
        try {
            // With no target, invoke accepts only a static method.
            return invoke(Class.forName(className), null, name, typesOf(args), args);
        } catch (ClassNotFoundException e) {
            Log.w("ReflectUtils", "invokeStatic " + className + ": " + e);
            return null;
        }
    }

    public static Object invokeGetter(Object target, String name) {
        // An empty type array with no arguments finds the zero-argument overload.
        return invokeMethod(target, name, new Class<?>[0]);
    }

    public static Object callMethod(Object target, String name) {
        return invokeMethod(target, name, new Class<?>[0]);
    }

    public static Object callMethodWithArgs(Object target, String name, Class<?>[] types, Object... args) {
        return invokeMethod(target, name, types, args);
    }

    private static Object invoke(Class<?> cls, Object target, String name, Class<?>[] types, Object[] args) {
        // Null arguments are treated as no arguments, for both the call and the lookup.
        Object[] values = args == null ? new Object[0] : args;
        try {
            Method method = findMethod(cls, name, types == null ? new Class<?>[0] : types);
            // Calling an instance method with no target is turned into a NoSuchMethodException, so
            // it is logged and returns null like a missing method.
            if (target == null && !Modifier.isStatic(method.getModifiers())) {
                throw new NoSuchMethodException(name + " is not static");
            }
            // Needed because getDeclaredMethod also finds private and protected methods, which
            // cannot be called otherwise.
            method.setAccessible(true);
            return method.invoke(target, values);
        } catch (Throwable t) {
            Log.w("ReflectUtils", "invoke " + cls.getName() + "." + name + ": " + t);
            return null;
        }
    }

    /** The method by exact parameter types in the class or a superclass, else one by name and count. */
    private static Method findMethod(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException {
        // getDeclaredMethod sees private members of each class up the chain, but only with exactly
        // these parameter types.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignored) {
                // look further up
            }
        }
        // The fallback searches only public methods, including inherited ones, and takes the first
        // with the same name and argument count; among several overloads of that count, the one
        // chosen depends on the unspecified order of getMethods.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == types.length) {
                return m;
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    private static Class<?>[] typesOf(Object[] args) {
        if (args == null) {
            return new Class<?>[0];
        }
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            // Boxed primitives map to their primitive type, so an Integer argument looks for an
            // int parameter.
            types[i] = a == null ? Object.class : primitiveOf(a.getClass());
        }
        return types;
    }

    private static Class<?> primitiveOf(Class<?> c) {
        if (c == Integer.class) return int.class;
        if (c == Boolean.class) return boolean.class;
        if (c == Long.class) return long.class;
        if (c == Float.class) return float.class;
        if (c == Double.class) return double.class;
        if (c == Short.class) return short.class;
        if (c == Byte.class) return byte.class;
        if (c == Character.class) return char.class;
        return c;
    }
}
