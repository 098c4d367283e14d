/*
 * Receives a sign-out notice for one ClientConnection and posts a DisconnectRunnable on the
 * manager's handler to disconnect it.
 */
package api.internal;

import client.RemoteClient;

public final class ClientConnectionListener implements RemoteClient.SignOutCallback {
    public final ClientConnection client;

    public ClientConnectionListener(ClientConnection client) {
        this.client = client;
    }

    /** Disconnects the client on the manager's thread. */
    @Override
    public void onSignOutComplete() {
        GoogleApiManager.getHandler(client.manager).post(new DisconnectRunnable(this));
    }
}
