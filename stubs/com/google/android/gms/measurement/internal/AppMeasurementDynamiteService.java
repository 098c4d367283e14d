/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** The measurement service as loaded from the dynamite module. */
public final class AppMeasurementDynamiteService {
    public final MeasurementCore core;

    public AppMeasurementDynamiteService(MeasurementCore core) {
        this.core = core;
    }
}
