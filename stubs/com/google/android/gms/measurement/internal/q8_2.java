/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Screen tracking: the current screen g and the screen waiting to become current. */
public final class q8_2 {
    public o8_2 g;
    public o8_2 pending;

    public static o8_2 zza(q8_2 screens) {
        return screens.pending;
    }
}
