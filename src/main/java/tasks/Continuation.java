package tasks;

/**
 * Turns a completed task into a result, whatever the task's outcome.
 */
public interface Continuation<T, R> {
    R execute(Observable<T> task) throws Exception;
}
