/*
 * QueueBase specialized to Task, constructed with the flag false.
 */
package tasks;

import queue.QueueBase;

public final class TaskQueue extends QueueBase<Task> {
    public TaskQueue() {
        super(false);
    }
}
