/*
 * Bridges GoogleApiClient callbacks into ApiClientImpl: a connection starts sign-in after
 * requiring that client settings and a sign-in client exist, suspension is ignored, and a failure
 * is handled under the manager's lock by either clearing pending work and notifying clients or
 * reporting the failure.
 */
package api.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import auth.SignInClient;

import java.util.Objects;

// Helper instance used to handle internal connection callbacks.
public final class ConnectionCallbacksImpl implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public final ApiClientImpl apiManager;


    public ConnectionCallbacksImpl(ApiClientImpl apiManager, ConnectionFactory noop) {
        this.apiManager = apiManager;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        Objects.requireNonNull(ApiClientImpl.getClientSettings(apiManager), "null reference");
        SignInClient signInClient = ApiClientImpl.getSignInClient(apiManager);
        Objects.requireNonNull(signInClient, "null reference");
        // The handler holds the manager weakly, so a sign-in response arriving after the manager
        // is collected is dropped.
        signInClient.startSignIn(new WeakCallbackHandler(this.apiManager));
    }

    @Override
    public final void onConnectionSuspended(int type) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        ApiClientImpl manager = this.apiManager;
        // Released in finally, so an exception from these calls cannot leave the lock held.
        ApiClientImpl.getLock(manager).lock();
        try {
            if (ApiClientImpl.isResolutionRequired(manager, result)) {
                ApiClientImpl.clearPending(manager);
                ApiClientImpl.notifyAllClients(manager);
            } else {
                ApiClientImpl.reportFailure(manager, result);
            }
        } finally {
            ApiClientImpl.getLock(this.apiManager).unlock();
        }
    }
}
