/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Session manager of the measurement service. */
public final class SessionManager extends MeasurementComponent {
    public int restarts;

    public SessionManager(MeasurementCore c) {
        super(c);
    }

    /** Restarts the session after a consent change. */
    public void restartSession(boolean background) {
        restarts++;
        log().debug.log("Session restarted after consent change");
    }
}
