package tasks;

/**
 * Called with the task when it completes, whatever the outcome.
 */
public interface CompleteListener<T> {
    void onComplete(Observable<T> task);
}
