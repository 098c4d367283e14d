/*
 * Wraps a Runnable as a Task carrying its submit time and TaskContext.
 */
package tasks;

import core.ObjectDebug;

public final class ExecutableTask extends Task {
    public final Runnable block;

    public ExecutableTask(Runnable block, long submitTime, TaskContext context) {
        super(submitTime, context);
        this.block = block;
    }

    @Override // java.lang.Runnable
    public void run() {
        // finish() runs in finally, so the context is notified even when the block throws; the
        // exception still propagates out of run.
        try {
            this.block.run();
        } finally {
            this.context.finish();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Task[");
        sb.append(ObjectDebug.className(this.block));
        sb.append('@');
        sb.append(ObjectDebug.identityHash(this.block));
        sb.append(", ");
        sb.append(this.submitTime);
        sb.append(", ");
        sb.append(this.context);
        sb.append(']');
        return sb.toString();
    }
}
