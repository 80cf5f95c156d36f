package thread;

import android.os.Handler;

/**
 * The shared main-thread handler; its users create it on first use.
 */
public final class MainHandlerHolder {
    public static volatile Handler handler;
}
