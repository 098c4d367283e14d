package tasks;

import java.util.concurrent.Executor;

import api.internal.TaskRunnable2;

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

    /** Runs the engine on the executor once the antecedent completed (TaskRunnable2 opcode 7). */
    public void onAntecedentComplete(Observable<T> task) {
        executor.execute(new TaskRunnable2(this, task, 7));
    }

    public static TaskCompletionSource getSource(TaskManager<?, ?> manager) {
        return manager.source;
    }

    public static Continuation getEngine(TaskManager<?, ?> manager) {
        return manager.engine;
    }
}
