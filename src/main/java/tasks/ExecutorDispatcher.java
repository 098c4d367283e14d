package tasks;

import core.DispatcherBase;
import execution.ExecutionContext;

import java.util.concurrent.Executor;

/**
 * A dispatcher that is also an Executor and runs each runnable at once on the calling thread.
 */
public class ExecutorDispatcher extends DispatcherBase implements Executor {
    @Override
    public void dispatch(ExecutionContext context, Runnable runnable) {
        runnable.run();
    }

    @Override
    public void execute(Runnable runnable) {
        dispatch(null, runnable);
    }
}
