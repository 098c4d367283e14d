package api.internal;

import com.google.android.gms.common.ConnectionResult;

/**
 * Failure callback for connection attempts.
 */
public interface ConnectionFailedListener {
    /**
     * Called when a failure to connect is reported.
     *
     * @param result Information about the failure.
     */
    void onConnectionFailed(ConnectionResult result);
}
