/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Screen tracking: g is the last screen it read. */
public final class q8_2 {
    public o8_2 g;
    public o8_2 current;

    public static o8_2 zza(q8_2 screens) {
        return screens.current;
    }
}
