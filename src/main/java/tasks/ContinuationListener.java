package tasks;

import java.util.concurrent.Executor;

import app.dispatch.DispatchRunnable;

/**
 * A continueWithTask step: once the antecedent completes, the continuation turns it into a new task
 * on the executor (DispatchRunnable case 10), and that task's outcome, success, failure or
 * cancellation, sets resultTask.
 */
public final class ContinuationListener<T, R>
        implements CompleteListener<T>, SuccessListener<R>, FailureListener, CancelListener {
    private final Executor executor;
    private final Continuation<T, Observable<R>> continuation;
    public final Observable<R> resultTask;

    public ContinuationListener(Executor executor, Continuation<T, Observable<R>> continuation,
            Observable<R> resultTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.resultTask = resultTask;
    }

    @Override
    public void onComplete(Observable<T> task) {
        executor.execute(new DispatchRunnable(this, task, 10));
    }

    @Override
    public void onSuccess(R result) {
        resultTask.setResult(result);
    }

    @Override
    public void onFailure(Exception e) {
        resultTask.setException(e);
    }

    @Override
    public void run() {
        resultTask.setCancelled();
    }

    public static Continuation getContinuation(ContinuationListener<?, ?> listener) {
        return listener.continuation;
    }

    public static Observable getResultTask(ContinuationListener<?, ?> listener) {
        return listener.resultTask;
    }
}
