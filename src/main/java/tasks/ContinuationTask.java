package tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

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

    public void onAntecedentComplete(Observable<T> task) {
        executor.execute(() -> {
            Observable<R> next;
            try {
                next = engine.apply(task.getResult());
            } catch (TaskException failure) {
                source.setException(failure.getCause() instanceof Exception
                        ? (Exception) failure.getCause() : failure);
                return;
            } catch (CancellationException e) {
                source.setCancelled();
                return;
            } catch (Exception e) {
                source.setException(e);
                return;
            }
            if (next == null) {
                source.setException(new NullPointerException("Continuation returned null"));
                return;
            }
            next.addSuccessListener(ExecutorHolder.EXECUTOR, this);
            next.addFailureListener(ExecutorHolder.EXECUTOR, this);
            next.addCompleteListener(ExecutorHolder.EXECUTOR, this);
        });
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
