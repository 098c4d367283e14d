package tasks;

/**
 * Turns a successful task's result into a new task.
 */
public interface SuccessContinuation<T, R> {
    Observable<R> apply(T result) throws Exception;
}
