package tasks;

import java.util.concurrent.Executor;

import api.internal.DispatchRunnable;

/**
 * Holds a cancel listener (the delegate) and the executor it is run on.
 */
public final class TaskController {
    private final Object lock = new Object();
    private final Executor executor;
    private Runnable delegate;

    public TaskController(Executor executor, Runnable delegate) {
        this.executor = executor;
        this.delegate = delegate;
    }

    /** Runs the delegate on the executor (DispatchRunnable's default opcode). */
    public void notifyCancelled() {
        executor.execute(new DispatchRunnable(this, 8));
    }

    public static Object getLock(TaskController controller) {
        return controller.lock;
    }

    public static Runnable getDelegate(TaskController controller) {
        return controller.delegate;
    }
}
