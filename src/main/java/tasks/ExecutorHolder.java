package tasks;

import java.util.concurrent.Executor;

/**
 * The shared executor of task listeners: it runs each runnable at once on the calling thread.
 */
public final class ExecutorHolder {
    public static final Executor EXECUTOR = Runnable::run;

    private ExecutorHolder() {
    }
}
