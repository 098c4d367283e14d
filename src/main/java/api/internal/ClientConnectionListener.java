package api.internal;

import client.RemoteClient;

/**
 * Sign-out callback that holds the connection it reports for.
 */
public final class ClientConnectionListener implements RemoteClient.SignOutCallback {
    public final ApiConnection client;

    public ClientConnectionListener(ApiConnection client) {
        this.client = client;
    }
}
