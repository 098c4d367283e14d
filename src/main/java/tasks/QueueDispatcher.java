/*
 * Dispatches by enqueueing the runnable on Scheduler.state.queue with
 * TaskDefaults.dispatchContext; the ExecutionContext argument is ignored.
 */
package tasks;

import core.DispatcherBase;
import execution.ExecutionContext;

public final class QueueDispatcher extends DispatcherBase {
    public static final QueueDispatcher instance = new QueueDispatcher();

    @Override
    public void dispatch(ExecutionContext coroutineContext, Runnable runnable) {
        Scheduler.state.queue.enqueue(runnable, TaskDefaults.dispatchContext, false);
    }
}
