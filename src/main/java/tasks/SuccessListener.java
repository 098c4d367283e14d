package tasks;

/**
 * Called with the result when a task succeeds.
 */
public interface SuccessListener<T> {
    void onSuccess(T result);
}
