/*
 * Ties a set of ApiKeys to a host's lifecycle and to a GoogleApiManager. The constructor registers
 * the helper with the host under a fixed tag. On start and on resume, a non-empty key set makes
 * the helper pending on the manager through addPending. On stop it is removed, along with the
 * manager's pending keys, but only if it is still the pending helper. Destroy posts message 3 to
 * the manager's handler, and errors are passed to the manager.
 */
package api.internal;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.VisibleForTesting;
import androidx.collection.ArraySet;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.ApiKey;

public final class ConnectionlessLifecycleHelper extends LifecycleCallbacks {
    public final ArraySet<ApiKey<?>> apiKeys = new ArraySet<>();
    public final GoogleApiManager manager;

    @VisibleForTesting
    public ConnectionlessLifecycleHelper(LifecycleHost host, GoogleApiManager manager, com.google.android.gms.common.internal.ClientSettings encloser) {
        super(host, encloser);
        this.manager = manager;
        host.registerCallbacks("ConnectionlessLifecycleHelper", this);
    }

    @Override
    public final void onStop() {
        started = false;
        GoogleApiManager manager = this.manager;
        synchronized (GoogleApiManager.LOCK) {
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
        if (!apiKeys.isEmpty()) {
            manager.addPending(this);
        }
    }

    @Override
    public final void onResume() {
        // Unlike onStart, this does not set started.
        if (!apiKeys.isEmpty()) {
            manager.addPending(this);
        }
    }

    @Override
    public final void onDestroy() {
        Handler handler = manager.handler;
        Message message = handler.obtainMessage(3);
		handler.sendMessage(message);
    }

	@Override
	public final void reportError(ConnectionResult result, int index) {
		this.manager.reportError(result, index);
	}
}
