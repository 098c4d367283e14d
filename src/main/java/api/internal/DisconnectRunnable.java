package api.internal;

/**
 * Disconnects the listener's client with a message that names the client class and gives sign-out
 * as the reason.
 */
public final class DisconnectRunnable implements Runnable {
    public final ClientConnectionListener listener;

    public DisconnectRunnable(ClientConnectionListener listener){
        this.listener = listener;
    }
    @Override
    public void run() {
        ApiConnection connection = listener.client;
        ApiConnection.getClient(connection).disconnect(
                ApiConnection.getClient(connection).getClass()
                        .getName().concat(" disconnecting because it was signed out.")
        );
    }
}
