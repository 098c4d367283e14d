package api.internal;

import common.ConnectionResult;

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
