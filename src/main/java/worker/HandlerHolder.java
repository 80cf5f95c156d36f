package worker;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared threads of the live-data parts: {@link #handler} delivers results and timeouts on the
 * main looper, {@link #produceExecutor} (also {@link #executor}) produces live data, and
 * {@link #dbExecutor} writes the database one task at a time.
 */
public final class HandlerHolder {
    private static volatile HandlerHolder instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService produceExecutor = Executors.newCachedThreadPool();
    public final ExecutorService executor = produceExecutor;
    public final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();

    private HandlerHolder() {
    }

    public static HandlerHolder getInstance() {
        if (instance == null) {
            synchronized (HandlerHolder.class) {
                if (instance == null) {
                    instance = new HandlerHolder();
                }
            }
        }
        return instance;
    }
}
