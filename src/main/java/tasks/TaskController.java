package tasks;

import java.util.concurrent.Executor;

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

    public void notifyCancelled() {
        executor.execute(() -> {
            synchronized (lock) {
                if (delegate != null) {
                    delegate.run();
                }
            }
        });
    }

    public static Object getLock(TaskController controller) {
        return controller.lock;
    }

    public static Runnable getDelegate(TaskController controller) {
        return controller.delegate;
    }
}
