/*
 * Routes work to three pools from ThreadPoolType (CPU, SINGLE, IO) through a lazily created
 * singleton. Each post method wraps a Runnable and executes it without returning a result. Each
 * build method submits a TaskCallable as a FutureTask to the pool's executor and returns a
 * TaskFuture whose get waits for the value.
 */
package com.vivo.appsuggestion.common.thread;

import task.TaskCallable;
import task.TaskFuture;

import executor.ThreadPoolType;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import androidx.annotation.Keep;

@Keep
public class ThreadImpl {
    private static volatile ThreadImpl sInstance = null;

    private ThreadImpl() {
    }

    public static ThreadImpl getInstance() {
        if (sInstance == null) {
            synchronized (ThreadImpl.class) {
                if (sInstance == null) {
                    sInstance = new ThreadImpl();
                }
            }
        }
        return sInstance;
    }

    public void postCpuTask(Runnable runnable) {
        ThreadPoolType.CPU.pool.wrap(runnable).execute();
    }

    public <T1> TaskFuture<T1> buildCpuTask(TaskCallable<T1> callable) {
        return submit(callable, ThreadPoolType.CPU.pool.getExecutor());
    }

    public void postSingleTask(Runnable runnable) {
        ThreadPoolType.SINGLE.pool.wrap(runnable).execute();
    }

    public <T> TaskFuture<T> buildSingleTask(TaskCallable<T> callable) {
        return submit(callable, ThreadPoolType.SINGLE.pool.getExecutor());
    }

    public void postIoTask(Runnable runnable) {
        ThreadPoolType.IO.pool.wrap(runnable).execute();
    }

    public <M> TaskFuture<M> buildIoTask(TaskCallable<M> callable) {
        return submit(callable, ThreadPoolType.IO.pool.getExecutor());
    }

    /**
     * Runs the callable on the executor; the future's get() waits for its result.
     */
    private static <T> TaskFuture<T> submit(TaskCallable<T> callable, Executor executor) {
        FutureTask<T> task = new FutureTask<>(callable);
        executor.execute(task);
        // FutureTask.get rethrows a failure from the callable wrapped in ExecutionException, so a
        // caller of the returned get sees errors there and not when the task is submitted.
        return task::get;
    }
}
