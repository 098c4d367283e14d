/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Timeout watch of a DeviceServiceConnection connection. */
public final class ConnectionTimeout {
    public final DeviceServiceConnection connection;

    public ConnectionTimeout(DeviceServiceConnection connection) {
        this.connection = connection;
    }
}
