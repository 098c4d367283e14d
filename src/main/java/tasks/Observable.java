/*
 * A single-shot task whose outcome is a result, an exception or a cancellation. Whichever of
 * setResult, setException or setCancelled runs first fixes that outcome under the lock, and any
 * later call returns false. Each listener adder wraps its listener in a CompleteListener and hands
 * it to whenComplete. That wrapper is queued in pending while the task is open, or called at once
 * on the caller's thread once it is complete. Completion drains the queue in the order listeners
 * were added. The success, failure and cancel wrappers first filter by outcome and then pass the
 * call to their executor; complete listeners go through OnCompleteHolder.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * A task: completes once with a result, an exception or a cancellation, then tells its listeners,
 * each on its executor. Listeners added after completion are told at once.
 */
public class Observable<T> {
    private final Object lock = new Object();
    /**
     * Holds wrappers that are waiting for completion; notifyListeners empties it, so each queued
     * wrapper is called once.
     */
    private final List<CompleteListener<T>> pending = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private T result;
    private Exception exception;

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            // setResult(null) still counts as success, because success is judged by the flags and
            // the exception, not by the result value.
            return complete && !canceled && exception == null;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /**
     * The result of a successful task; a failed task throws TaskException with its exception, a
     * cancelled one CancellationException.
     */
    public T getResult() {
        synchronized (lock) {
            // An open task throws here instead of blocking, so callers must check isComplete or
            // read the result from a listener.
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                throw new TaskException(exception);
            }
            return result;
        }
    }

    public boolean setResult(T result) {
        return complete(result, null, false);
    }

    public boolean setException(Exception e) {
        return complete(null, e, false);
    }

    public boolean setCancelled() {
        return complete(null, null, true);
    }

    /**
     * Only the first call wins: the check and the set happen under one lock, so a racing second
     * call sees complete and returns false. Listeners are called after the lock is released, so
     * listener code never runs while the lock is held.
     */
    private boolean complete(T result, Exception exception, boolean canceled) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
        }
        notifyListeners();
        return true;
    }

    public Observable<T> addOnCompleteListener(CompleteListener<T> listener) {
        return addCompleteListener(ExecutorHolder.EXECUTOR, listener);
    }

    public Observable<T> addCompleteListener(Executor executor, CompleteListener<T> listener) {
        OnCompleteHolder<T> holder = new OnCompleteHolder<>(executor, listener);
        // holder::notify acts as the CompleteListener, and the holder then posts the call to the
        // given executor.
        whenComplete(holder::notify);
        return this;
    }

    public Observable<T> addSuccessListener(Executor executor, SuccessListener<? super T> listener) {
        whenComplete(task -> {
            if (task.isSuccessful()) {
                // The outcome never changes once isSuccessful is true, so reading getResult later,
                // when the executor runs, gives the same value and cannot throw.
                executor.execute(() -> listener.onSuccess(task.getResult()));
            }
        });
        return this;
    }

    public Observable<T> addFailureListener(Executor executor, FailureListener listener) {
        whenComplete(task -> {
            // setException(null) leaves exception null, so the task counts as a success: success
            // listeners get null and this failure listener is skipped.
            if (!task.isCanceled() && task.getException() != null) {
                executor.execute(() -> listener.onFailure(task.getException()));
            }
        });
        return this;
    }

    public Observable<T> addCancelListener(Executor executor, Runnable listener) {
        // TaskController runs the listener on the executor when notifyCancelled is called.
        TaskController controller = new TaskController(executor, listener);
        whenComplete(task -> {
            if (task.isCanceled()) {
                controller.notifyCancelled();
            }
        });
        return this;
    }

    private void whenComplete(CompleteListener<T> listener) {
        // This check-and-add shares the lock with complete(). A listener is therefore either
        // queued before completion and called by notifyListeners, or it sees complete and is
        // called just below; it cannot be missed.
        synchronized (lock) {
            if (!complete) {
                pending.add(listener);
                return;
            }
        }
        listener.onComplete(this);
    }

    private void notifyListeners() {
        List<CompleteListener<T>> listeners;
        synchronized (lock) {
            // The copy lets the loop run without the lock, and clearing pending keeps any listener
            // from being called twice.
            listeners = new ArrayList<>(pending);
            pending.clear();
        }
        for (CompleteListener<T> listener : listeners) {
            listener.onComplete(this);
        }
    }
}
