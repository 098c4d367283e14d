/*
 * Disconnects the listener's client with a reason built from the client's fully qualified class
 * name, such as "a.b.Foo disconnecting because it was signed out."
 */
package api.internal;

public final class DisconnectRunnable implements Runnable {
    public final ClientConnectionListener listener;

    public DisconnectRunnable(ClientConnectionListener listener){
        this.listener = listener;
    }
    @Override
    public void run() {
        ClientConnection connection = listener.client;
        ClientConnection.getClient(connection).disconnect(
                ClientConnection.getClient(connection).getClass()
                        .getName().concat(" disconnecting because it was signed out.")
        );
    }
}
