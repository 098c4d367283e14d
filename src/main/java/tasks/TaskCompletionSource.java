package tasks;

/**
 * The producer side of a task: sets the outcome of its task once.
 */
public class TaskCompletionSource<T> {
    public final Observable<T> task = new Observable<>();

    public boolean setResult(T result) {
        return task.setResult(result);
    }

    public boolean setException(Exception e) {
        return task.setException(e);
    }

    public boolean setCancelled() {
        return task.setCancelled();
    }
}
