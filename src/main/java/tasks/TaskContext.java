package tasks;

/**
 * The context a scheduled task runs in; finish is called once the task's block has run.
 */
public interface TaskContext {
    void finish();
}
