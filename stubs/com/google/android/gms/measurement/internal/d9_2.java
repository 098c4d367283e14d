/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Connection of t8_2 to the remote service. */
public final class d9_2 {
    public final t8_2 d;
    public boolean connecting = true;

    public d9_2(t8_2 d) {
        this.d = d;
    }

    public static void zza(d9_2 connection, boolean connecting) {
        connection.connecting = connecting;
    }
}
