package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The vipc consumer's database executor (one thread, so queued actions keep their order) and a
 * handler on the main looper.
 */
public final class ExecutorHolder {
    private static volatile ExecutorHolder sInstance;

    public final ExecutorService mExecutor;
    public final Handler mMainHandler;

    private ExecutorHolder() {
        mExecutor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "vipc-db");
            thread.setDaemon(true);
            return thread;
        });
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static ExecutorHolder getInstance() {
        if (sInstance == null) {
            synchronized (ExecutorHolder.class) {
                if (sInstance == null) {
                    sInstance = new ExecutorHolder();
                }
            }
        }
        return sInstance;
    }
}
