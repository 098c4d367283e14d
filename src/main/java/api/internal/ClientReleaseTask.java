package api.internal;

/**
 * Defers ApiConnection.handleConnectionSuspended for client with code until this runnable runs.
 */
public final class ClientReleaseTask implements Runnable {
    public final ApiConnection client;
    public final int code;

    public ClientReleaseTask(ApiConnection client, int code) {
        this.client = client;
        this.code = code;
    }

    @Override
    public final void run() {
        ApiConnection.handleConnectionSuspended(this.client, code);
    }
}
