package tasks;

/**
 * An onSuccessTask step: TaskRunnable2's default opcode has the engine turn the antecedent's result
 * into a new task, and that task's outcome sets the source.
 */
public final class ContinuationTask<T, R>
        implements SuccessListener<R>, FailureListener, CompleteListener<R> {
    private final SuccessContinuation<T, R> engine;
    public final TaskCompletionSource<R> source;

    public ContinuationTask(SuccessContinuation<T, R> engine, TaskCompletionSource<R> source) {
        this.engine = engine;
        this.source = source;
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
