package tasks;

/**
 * Thrown by Observable.getResult for a failed task; the cause is the task's exception.
 */
public class TaskException extends RuntimeException {
    public TaskException(Throwable cause) {
        super(cause);
    }
}
