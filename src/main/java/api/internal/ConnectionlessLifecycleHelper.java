package api.internal;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.common.util.VisibleForTesting;

import collection.CompactSet;
import common.ConnectResult;

/**
 * Keeps the manager's pending-helper slot in step with the host lifecycle. It registers itself
 * with the host when it is constructed.
 */
public final class ConnectionlessLifecycleHelper extends LifecycleCallbacks {
    public final CompactSet<ApiClientKey<?>> apiKeys = new CompactSet<>();
    public final ApiManager manager;

    @VisibleForTesting
    public ConnectionlessLifecycleHelper(LifecycleHost host, ApiManager manager, common.ClientSettings encloser) {
        super(host, encloser);
        this.manager = manager;
        host.registerCallbacks("ConnectionlessLifecycleHelper", this);
    }

    @Override
    public final void onStop() {
        // started is cleared even when another helper holds the pending slot.
        started = false;
        ApiManager manager = this.manager;
        synchronized (ApiManager.LOCK) {
            // unregister only if this helper is still the pending one
            if (manager.pendingHelper == this) {
                manager.pendingHelper = null;
                manager.pendingKeys.clear();
            }
        }
    }

    @Override
    public final void onStart() {
        started = true;
        // A helper with no keys is never added as pending.
        if (!apiKeys.isEmpty()) {
            manager.addPending(this);
        }
    }

    @Override
    public final void onResume() {
        if (!apiKeys.isEmpty()) {
            manager.addPending(this);
        }
    }

    @Override
    public final void onDestroy() {
        // Destroy is posted as message 3 to the manager's handler, so the cleanup runs on the
        // handler's thread rather than here.
        Handler handler = manager.handler;
        Message msgX = handler.obtainMessage(3);
		handler.sendMessage(msgX);
    }

	@Override
	public final void reportError(ConnectResult result, int index) {
		this.manager.reportError(result, index);
	}
}
