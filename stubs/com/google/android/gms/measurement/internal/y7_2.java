/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Holder of the TCF preference listener of i7_2. */
public final class y7_2 {
    public final i7_2 a;
    public final k6_2 b;

    public y7_2(i7_2 a, k6_2 b) {
        this.a = a;
        this.b = b;
    }
}
