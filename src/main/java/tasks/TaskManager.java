package tasks;

/**
 * A continueWith step: TaskRunnable2 opcode 7 runs the engine on the completed antecedent and its
 * outcome sets the source.
 */
public final class TaskManager<T, R> {
    private final Continuation<T, R> engine;
    private final TaskCompletionSource<R> source;

    public TaskManager(Continuation<T, R> engine, TaskCompletionSource<R> source) {
        this.engine = engine;
        this.source = source;
    }

    public static TaskCompletionSource getSource(TaskManager<?, ?> manager) {
        return manager.source;
    }

    public static Continuation getEngine(TaskManager<?, ?> manager) {
        return manager.engine;
    }
}
