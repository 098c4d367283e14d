package tasks;

import java.util.concurrent.Executor;

import api.internal.TaskRunnable2;

/**
 * Holds a complete listener and the executor it is called on.
 */
public final class OnCompleteHolder<T> {
    private final Object lock = new Object();
    private final Executor executor;
    private CompleteListener<T> listener;

    public OnCompleteHolder(Executor executor, CompleteListener<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /** Calls the listener with task on the executor (TaskRunnable2 opcode 8). */
    public void notify(Observable<T> task) {
        executor.execute(new TaskRunnable2(this, task, 8));
    }

    public static Object getLock(OnCompleteHolder<?> holder) {
        return holder.lock;
    }

    public static CompleteListener getListener(OnCompleteHolder<?> holder) {
        return holder.listener;
    }
}
