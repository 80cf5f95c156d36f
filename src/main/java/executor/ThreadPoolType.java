/*
 * Three enum constants, each owning an executor created when the enum class loads and wrapped in a
 * Pool. All threads are daemons named "appsuggestion-" plus the pool name. Pool.wrap returns a
 * Task that hands the runnable to the executor only when execute is called.
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's three shared pools: CPU-bound work, one ordered worker, and blocking IO.
 */
public enum ThreadPoolType {
    /**
     * Fixed size, at least 2 threads even on a single-core device, otherwise one per available
     * processor.
     */
    CPU(Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), runnable -> daemon(runnable, "cpu"))),
    SINGLE(Executors.newSingleThreadExecutor(runnable -> daemon(runnable, "single"))),
    /**
     * The cached pool adds threads as blocking tasks pile up and reuses idle ones.
     */
    IO(Executors.newCachedThreadPool(runnable -> daemon(runnable, "io")));

    public final Pool pool;

    ThreadPoolType(ExecutorService executor) {
        this.pool = new Pool(executor);
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, "appsuggestion-" + name);
        // Daemon threads do not keep the process alive on their own.
        thread.setDaemon(true);
        return thread;
    }

    public static final class Pool {
        private final Executor executor;

        Pool(Executor executor) {
            this.executor = executor;
        }

        public Executor getExecutor() {
            return this.executor;
        }

        public Task wrap(Runnable runnable) {
            // Each call to execute submits the runnable again, so calling it twice runs it twice.
            return () -> this.executor.execute(runnable);
        }
    }

    public interface Task {
        void execute();
    }
}
