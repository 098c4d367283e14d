/*
 * Handles a coordinator's result on the GoogleApiManager handler: a missing connection drops it, a
 * failure goes to the connection, and a success marks the coordinator connected, then either
 * connects through the coordinator's stored accessor and scopes when sign-in is required, or
 * connects directly with no accessor and the client's own scopes.
 */
package api.internal;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

// Handles a connection result on the GoogleApiManager handler thread.
public final class ConnectionTask implements Runnable {
    public final ConnectionResult result;
    public final ConnectionCoordinator coordinator;

    public ConnectionTask(ConnectionCoordinator coordinator, ConnectionResult result) {
        this.coordinator = coordinator;
        this.result = result;
    }

    @Override
    public final void run() {
        // Find the corresponding client connection.
        ClientConnection<?> clientConnection = (ClientConnection<?>) GoogleApiManager.getConnectionMap(coordinator.apiManager)
                                                     .get(ConnectionCoordinator.getApiKey(coordinator));

        if (clientConnection == null) {
            // No client has been registered with this api.
            return;
        }
        if (!result.isSuccess()) {
            clientConnection.sendFailure(result, null);
            return;
        }
        // Set before the branch so cancelAccountAccess passes its connectionEstablished check.
        ConnectionCoordinator.markConnected(coordinator, true);
        if (ConnectionCoordinator.getApiClient(coordinator).requiresSignIn()) {
            ConnectionCoordinator.cancelAccountAccess(coordinator);
        } else {
            try {
                ConnectionCoordinator.getApiClient(coordinator)
                        .connect(null, ConnectionCoordinator.getApiClient(coordinator).getScopes());
            } catch (SecurityException e) {
                Log.e("GoogleApiManager", "Failed to get service from broker. ",
                        e);
                ConnectionCoordinator.getApiClient(coordinator)
                        .disconnect("Failed to get service from broker.");
                clientConnection.sendFailure(new ConnectionResult(10), null);
            }
        }
    }
}
