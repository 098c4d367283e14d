/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Holder of the TCF preference listener of ConsentManager. */
public final class TcfListenerHolder {
    public final ConsentManager consentManager;
    public final MeasurementCore core;

    public TcfListenerHolder(ConsentManager consentManager, MeasurementCore core) {
        this.consentManager = consentManager;
        this.core = core;
    }
}
