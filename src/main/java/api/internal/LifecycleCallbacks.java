package api.internal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Lifecycle of a host, with the error waiting for a resolution dialog.
 */
public abstract class LifecycleCallbacks {
    public final LifecycleHost host;
    public boolean started;
    public final AtomicReference<ErrorInfo> pendingError = new AtomicReference<>();

    public LifecycleCallbacks(LifecycleHost host, ClientSettings settings) {
        this.host = host;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public abstract void reportError(ConnectionResult result, int index);

    /** The error dialog went away: the pending error is dropped and reported as cancelled. */
    public static void handleDismiss(LifecycleCallbacks callbacks) {
        ErrorInfo info = callbacks.pendingError.getAndSet(null);
        if (info != null) {
            callbacks.reportError(new ConnectionResult(ConnectionResult.CANCELED), info.errorCode);
        }
    }
}
