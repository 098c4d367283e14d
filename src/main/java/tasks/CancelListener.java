package tasks;

/**
 * Run when a task is cancelled.
 */
public interface CancelListener extends Runnable {
}
