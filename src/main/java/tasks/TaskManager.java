package tasks;

import java.util.concurrent.Executor;

/**
 * A continueWith step: once the antecedent completes, the engine runs on the executor and its
 * outcome sets the source.
 */
public final class TaskManager<T, R> {
    private final Executor executor;
    private final Continuation<T, R> engine;
    private final TaskCompletionSource<R> source;

    public TaskManager(Executor executor, Continuation<T, R> engine, TaskCompletionSource<R> source) {
        this.executor = executor;
        this.engine = engine;
        this.source = source;
    }

    public void onAntecedentComplete(Observable<T> task) {
        executor.execute(() -> {
            if (task.isCanceled()) {
                source.setCancelled();
                return;
            }
            R result;
            try {
                result = engine.execute(task);
            } catch (TaskException failure) {
                source.setException(failure.getCause() instanceof Exception
                        ? (Exception) failure.getCause() : failure);
                return;
            } catch (Exception e) {
                source.setException(e);
                return;
            }
            source.setResult(result);
        });
    }

    public static TaskCompletionSource getSource(TaskManager<?, ?> manager) {
        return manager.source;
    }

    public static Continuation getEngine(TaskManager<?, ?> manager) {
        return manager.engine;
    }
}
