/*
 * Forwards connection events to an ApiClientImpl under its lock, like ClientConnectionCallbacks,
 * but through setResultOnly and the client's reconnect callbacks. Success and failure store only a
 * result, never a bundle, and then signal that connecting is done. A suspension while a connection
 * is in progress is saved with its cause and connected flag. Otherwise the suspended flag is set
 * and the reconnect callbacks are told at once.
 */
package api.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.locks.Lock;

public final class ReconnectConnectionCallbacks implements ConnectionStateCallbacks {

	public final ApiClientImpl client;
	
	public ReconnectConnectionCallbacks(ApiClientImpl client, api.internal.ReconnectionSource connectionSource) {
		this.client = client;
	}
	
	@Override
	public final void onConnected(Bundle connectionHint) {
		Lock l = ApiClientImpl.getLock(this.client);
        l.lock();
        try {
            ApiClientImpl.setResultOnly(this.client, ConnectionResult.RESULT_SUCCESS);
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
            ApiClientImpl.setResultOnly(this.client, connectionResult);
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
            // Unlike ClientConnectionCallbacks, this does not check the remote client's connection
            // state. Only the in-progress state decides.
            if (ApiClientImpl.isInProgress(this.client)) {
	            ApiClientImpl.setSuspendedFlag(this.client, false);
	            ApiClientImpl.setSuspendedState(client, cause, connected);
	            return;
            }
            ApiClientImpl.setSuspendedFlag(this.client, true);
            ApiClientImpl.getReconnectCallbacks(client).onConnectionSuspended(cause);
        } finally {
            l.unlock();
        }
    }

}
