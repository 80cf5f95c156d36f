/*
 * Lazily builds one process-wide scheduler that hands out two cached thread pools, one from io()
 * and one from calculate(). Each pool reuses idle threads, creates new ones when every thread is
 * busy, and drops threads that stay idle past the pool's keep-alive. Threads are daemons named by
 * a prefix and a running count.
 */
package com.vivo.vipc.databus.utils;

import com.vivo.vipc.databus.interfaces.Scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The default scheduler: two pools of daemon threads that grow on demand, since a Timeout holds its
 * calculate thread while it waits.
 */
public final class Schedulers implements Scheduler {
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance to another thread.
     */
    private static volatile Schedulers sInstance;
    private final ExecutorService io = Executors.newCachedThreadPool(factory("vipc-io-"));
    private final ExecutorService calculate = Executors.newCachedThreadPool(factory("vipc-calc-"));

    private Schedulers() {
    }

    public static Schedulers getInstance() {
        if (sInstance == null) {
            synchronized (Schedulers.class) {
                if (sInstance == null) {
                    sInstance = new Schedulers();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Executor io() {
        return io;
    }

    @Override
    public Executor calculate() {
        return calculate;
    }

    private static ThreadFactory factory(final String prefix) {
        // Each factory has its own counter, so names run vipc-io-1, vipc-io-2, and so on
        // separately from vipc-calc-1.
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
