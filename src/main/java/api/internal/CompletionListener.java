/*
 * Registered on a call's task, this listener removes that call's source from the tracker's pending
 * map once the task completes, whatever the outcome; the task argument is never read.
 */
package api.internal;

import tasks.CompleteListener;
import tasks.Observable;
import tasks.TaskCompletionSource;

/**
 * Drops a completed call's source from its tracker.
 */
public final class CompletionListener implements CompleteListener {
    public final CallbackTracker tracker;
    public final TaskCompletionSource<?> source;

    public CompletionListener(CallbackTracker tracker, TaskCompletionSource<?> source) {
        this.tracker = tracker;
        this.source = source;
    }

    @Override
    public void onComplete(Observable task) {
        tracker.pendingCompletions.remove(source);
    }
}
