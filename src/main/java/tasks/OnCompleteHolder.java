package tasks;

import java.util.concurrent.Executor;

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

    public void notify(Observable<T> task) {
        executor.execute(() -> {
            synchronized (lock) {
                if (listener != null) {
                    listener.onComplete(task);
                }
            }
        });
    }

    public static Object getLock(OnCompleteHolder<?> holder) {
        return holder.lock;
    }

    public static CompleteListener getListener(OnCompleteHolder<?> holder) {
        return holder.listener;
    }
}
