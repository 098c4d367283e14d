/*
 * Forwards connection events to an ApiClientImpl and does every update while holding the client's
 * lock. On success the bundle and a success result are stored; on failure only the given result
 * is. Both then signal that connecting is done. A suspension is either saved for later or, when a
 * connected remote client exists and nothing is in progress, flagged and passed at once to the
 * client's connection callbacks.
 */
package api.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.locks.Lock;

// Connection callbacks that pass the events on to the {@link ApiClientImpl}.
public final class ClientConnectionCallbacks implements ConnectionStateCallbacks {
	
	public final ApiClientImpl client;
    
    public ClientConnectionCallbacks(ApiClientImpl client, api.internal.ConnectionSource connectionSource) {
        this.client = client;
    }

    @Override
    public final void onConnected(Bundle bundle) {
    	Lock l = ApiClientImpl.getLock(this.client);
        l.lock();
        try {
        	// The bundle and the result are both set before notifyConnectionDone runs, all under
        	// the same lock.
        	ApiClientImpl.storeBundle(this.client, bundle);
        	ApiClientImpl.setConnectionResult(this.client, ConnectionResult.RESULT_SUCCESS);
            ApiClientImpl.notifyConnectionDone(this.client);
        } finally {
            l.unlock();
        }
    }

    @Override
    public final void onConnectionFailure(ConnectionResult connectionResult) {
        Lock l = ApiClientImpl.getLock(this.client);
        l.lock();
        try {
            ApiClientImpl.setConnectionResult(this.client, connectionResult);
            ApiClientImpl.notifyConnectionDone(this.client);
        } finally {
            l.unlock();
        }
    }

    @Override
    public final void onSuspended(int cause, boolean connected) {
        Lock l = ApiClientImpl.getLock(this.client);
        l.lock();
        try {
        	// If a connection is still in progress, or there is no remote client, or that client
        	// is not connected, the suspension is only saved with its cause and connected flag and
        	// the suspended flag is cleared.
        	if (ApiClientImpl.isInProgress(this.client) || ApiClientImpl.getRemoteClient(this.client) == null || !ApiClientImpl.getRemoteClient(this.client).isConnected()) {
        		ApiClientImpl.setSuspendedFlag(this.client, false);
	            ApiClientImpl.setSuspendedState(client, cause, connected);
	            return;
            }
            ApiClientImpl.setSuspendedFlag(this.client, true);
            ApiClientImpl.getConnectionCallbacks(client).onConnectionSuspended(cause);
        } finally {
            l.unlock();
        }
    }

}
