package task;

/**
 * The pending result of a TaskCallable; get() waits for it.
 */
public interface TaskFuture<T> {
    T get() throws Exception;
}
