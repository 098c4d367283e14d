/*
 * An ApiTask created with code 4 that checks a connection's listeners for one key and, when none
 * is registered, completes its Boolean task with false, reports no auto-resolve and no required
 * features.
 */
package api.internal;

import com.google.android.gms.common.Feature;
import tasks.TaskCompletionSource;

public final class FeatureCheckCall extends ApiTask<Boolean> {
    public final ListenerKey.Key<?> featureKey;

    public FeatureCheckCall(ListenerKey.Key<?> featureKey,
            TaskCompletionSource<Boolean> completer) {
        super(4, completer);
        this.featureKey = featureKey;
    }

    @Override
    public final void doExecute(ClientConnection<?> connection) {
        // remove both tests for and drops the entry, so the listener is gone after this check.
        if (connection.listeners.remove(featureKey) != null) {
            throw null;
        }
        this.completer.setResult(false);
    }

    @Override
    public final boolean shouldAutoResolve(ClientConnection<?> connection) {
        ListenerRecord<?> listener = connection.listeners.get(featureKey);
        if (listener != null) {
            throw null;
        }
        return false;
    }

    @Override
    public final Feature[] getRequiredFeatures(ClientConnection<?> connection) {
        ListenerRecord<?> listener = connection.listeners.get(featureKey);
        if (listener != null) {
            throw null;
        }
        return null;
    }

    /**
     * Unlike TaskApiCall, nothing is registered with the tracker.
     */
    @Override
    public final void runWithTracker(CallbackTracker tracker, boolean b) {
    }
}
