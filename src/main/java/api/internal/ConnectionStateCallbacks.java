package api.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Receives connection lifecycle events for a client.
 */
public interface ConnectionStateCallbacks {
    // Called when the client successfully connects.
    void onConnected(Bundle service);

    // Called when the client loses connection.
    void onSuspended(int type, boolean loopback);

    // Called when the client fails to connect.
    void onConnectionFailure(ConnectionResult result);
}
