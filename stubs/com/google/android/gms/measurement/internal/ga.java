/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Start-up settings of the upload service aa. */
public final class ga {
    public final k6_2 a;

    public ga(k6_2 a) {
        this.a = a;
    }
}
