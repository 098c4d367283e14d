/*
 * Tracks one API client's connection for its key on the GoogleApiManager: failures are posted as a
 * ConnectionTask to the manager's handler, sign-in failures disconnect the client and forward the
 * failure to its ClientConnection, and connecting with the stored accessor and scopes waits until
 * the connection is marked established. The static accessors give ConnectionTask access to these
 * fields.
 */
package api.internal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.internal.AccountAccessor;
import com.google.android.gms.common.internal.Preconditions;

import api.Api;
import base.SignInHelper;

import java.util.Set;

// Used to coordinate the sign in flow.
public final class ConnectionCoordinator implements SignInHelper.Callbacks, FailureCallback {
    public final GoogleApiManager apiManager;
    public final Api.Client apiClient;
    public final ApiKey<?> apiKey;
    public AccountAccessor accountAccessor = null;
    public Set<Scope> scopes = null;
    // Whether the connection can be established.
    public boolean connectionEstablished = false;

    public ConnectionCoordinator(GoogleApiManager apiManager, Api.Client client, ApiKey apiKey) {
        this.apiManager = apiManager;
        this.apiClient = client;
        this.apiKey = apiKey;
    }

    @Override
    public final void onFailure(ConnectionResult result) {
        // Posting moves handling onto the manager's handler thread, where ConnectionTask reads the
        // connection map.
        GoogleApiManager.getHandler(apiManager).post(new ConnectionTask(this, result));
    }

    public final void onSignInFailed(ConnectionResult connectionResult) {
        ClientConnection<?> connection = (ClientConnection<?>) GoogleApiManager.getConnectionMap(
                apiManager).get(apiKey);
        if (connection != null) {
            // Throws unless called on the manager's handler thread.
            Preconditions.checkHandlerThread(GoogleApiManager.getHandler(connection.manager));
            // Capacity 25 covers the fixed text: 19 characters of "onSignInFailed for " plus 6 of
            // " with ".
            connection.client.disconnect(
                    new StringBuilder(25 + connection.client.getClass().getName().length() + String
                            .valueOf(connectionResult).length()).append("onSignInFailed for ")
                            .append(connection.client.getClass().getName()).append(" with ")
                            .append(String.valueOf(connectionResult)).toString());
            connection.sendFailure(connectionResult, null);
        }
    }

    public static void cancelAccountAccess(ConnectionCoordinator coordinator) {
        // Connects only after markConnected and once an accessor is set; otherwise nothing
        // happens.
        if (coordinator.connectionEstablished && coordinator.accountAccessor != null) {
            coordinator.apiClient
                    .connect(coordinator.accountAccessor, coordinator.scopes);
        }
    }

    public static Api.Client getApiClient(ConnectionCoordinator coordinator) {
        return coordinator.apiClient;
    }

    public static ApiKey<?> getApiKey(ConnectionCoordinator coordinator) {
        return coordinator.apiKey;
    }

    public static void markConnected(ConnectionCoordinator coordinator, boolean b) {
        // Sets the flag to true whatever b is.
        coordinator.connectionEstablished = true;
    }
}
