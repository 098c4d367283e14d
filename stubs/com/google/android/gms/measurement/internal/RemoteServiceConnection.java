/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Connection of RemoteServiceClient to the remote service. */
public final class RemoteServiceConnection {
    public final RemoteServiceClient client;
    public boolean connecting = true;

    public RemoteServiceConnection(RemoteServiceClient client) {
        this.client = client;
    }

    public static void setConnecting(RemoteServiceConnection connection, boolean connecting) {
        connection.connecting = connecting;
    }
}
