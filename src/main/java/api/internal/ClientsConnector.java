package api.internal;

/**
 * Connects a client's services: holds its connecting state and the callbacks that get the outcome.
 */
public final class ClientsConnector {
    public final ApiClientImpl apiClient;
    public final ConnectionStateCallbacks callbacks;
    public ConnectingState state;

    public ClientsConnector(ApiClientImpl apiClient, ConnectionStateCallbacks callbacks) {
        this.apiClient = apiClient;
        this.callbacks = callbacks;
    }
}
