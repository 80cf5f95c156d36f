package task;

import java.util.concurrent.Callable;

/**
 * Work handed to ThreadImpl.buildXxxTask; its result is read through the returned TaskFuture.
 */
public interface TaskCallable<T> extends Callable<T> {
}
