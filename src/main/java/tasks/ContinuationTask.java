package tasks;

import java.util.concurrent.Executor;

import api.internal.TaskRunnable2;

/**
 * An onSuccessTask step: once the antecedent completes, the engine turns its result into a new
 * task on the executor, and that task's outcome sets the source.
 */
public final class ContinuationTask<T, R>
        implements SuccessListener<R>, FailureListener, CompleteListener<R> {
    private final Executor executor;
    private final SuccessContinuation<T, R> engine;
    public final TaskCompletionSource<R> source;

    public ContinuationTask(Executor executor, SuccessContinuation<T, R> engine,
            TaskCompletionSource<R> source) {
        this.executor = executor;
        this.engine = engine;
        this.source = source;
    }

    /** Runs the engine on the executor once the antecedent completed (TaskRunnable2's default). */
    public void onAntecedentComplete(Observable<T> task) {
        executor.execute(new TaskRunnable2(this, task, 9));
    }

    @Override
    public void onSuccess(R result) {
        source.setResult(result);
    }

    @Override
    public void onFailure(Exception e) {
        source.setException(e);
    }

    /**
     * Success and failure are set by the other two callbacks; this one passes on a cancellation.
     */
    @Override
    public void onComplete(Observable<R> task) {
        if (task.isCanceled()) {
            source.setCancelled();
        }
    }

    public static SuccessContinuation getEngine(ContinuationTask<?, ?> task) {
        return task.engine;
    }
}
