package tasks;

import java.util.concurrent.Executor;

import app.dispatch.DispatchRunnable;

/**
 * Holds a failure listener and the executor it is called on: a failed task is handed to it through
 * DispatchRunnable case 11.
 */
public final class FailureCompletion<T> implements CompleteListener<T> {
    private final Object lock = new Object();
    private final Executor executor;
    private FailureListener listener;

    public FailureCompletion(Executor executor, FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(Observable<T> task) {
        if (!task.isSuccessful() && !task.isCanceled()) {
            executor.execute(new DispatchRunnable(this, task, 11));
        }
    }

    public static Object getLock(FailureCompletion<?> completion) {
        return completion.lock;
    }

    public static FailureListener getListener(FailureCompletion<?> completion) {
        return completion.listener;
    }
}
