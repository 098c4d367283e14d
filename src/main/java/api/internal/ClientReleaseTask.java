package api.internal;

/**
 * Defers ClientConnection.handleConnectionSuspended for client with code until this runnable runs.
 */
public final class ClientReleaseTask implements Runnable {
    public final ClientConnection client;
    public final int code;

    public ClientReleaseTask(ClientConnection client, int code) {
        this.client = client;
        this.code = code;
    }

    @Override
    public final void run() {
        ClientConnection.handleConnectionSuspended(this.client, code);
    }
}
