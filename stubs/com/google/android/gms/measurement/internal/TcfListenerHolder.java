/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Holder of the TCF preference listener of ConsentManager. */
public final class TcfListenerHolder {
    public final ConsentManager a;
    public final MeasurementCore b;

    public TcfListenerHolder(ConsentManager a, MeasurementCore b) {
        this.a = a;
        this.b = b;
    }
}
