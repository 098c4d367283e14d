package core;

import execution.ExecutionContext;

/**
 * Base of the scheduler's dispatchers: a dispatcher hands a runnable on to where it runs.
 */
public abstract class DispatcherBase {
    public abstract void dispatch(ExecutionContext context, Runnable runnable);
}
