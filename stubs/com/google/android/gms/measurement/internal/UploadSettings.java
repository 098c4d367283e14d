/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Start-up settings of the upload service UploadService. */
public final class UploadSettings {
    public final MeasurementCore core;

    public UploadSettings(MeasurementCore core) {
        this.core = core;
    }
}
