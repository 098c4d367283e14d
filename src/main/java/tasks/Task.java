/*
 * Base Runnable holding a submit time and TaskContext; the no-argument form uses 0 and
 * TaskDefaults.defaultContext.
 */
package tasks;

public abstract class Task implements Runnable {
    public TaskContext context;
    public long submitTime;

    public Task() {
        this(0L, TaskDefaults.defaultContext);
    }

    public Task(long submitTime, TaskContext task_context) {
        this.submitTime = submitTime;
        this.context = task_context;
    }
}
