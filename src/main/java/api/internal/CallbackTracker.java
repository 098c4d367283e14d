package api.internal;

import tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tracks the task sources of calls still running on a connection, each with its sign-in flag.
 */
public final class CallbackTracker {
    public final Map<TaskCompletionSource<?>, Boolean> pendingCompletions =
            Collections.synchronizedMap(new WeakHashMap<>());
}
