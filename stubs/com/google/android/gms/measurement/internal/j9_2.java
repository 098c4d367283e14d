/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Session manager of the measurement service. */
public final class j9_2 extends MeasurementComponent {
    public int restarts;

    public j9_2(k6_2 c) {
        super(c);
    }

    /** Restarts the session after a consent change. */
    public void k(boolean background) {
        restarts++;
        zzj().o.a("Session restarted after consent change");
    }
}
