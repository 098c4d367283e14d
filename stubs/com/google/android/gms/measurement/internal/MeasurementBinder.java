/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** The measurement service binder: runs calls on the upload service. */
public final class MeasurementBinder {
    private final UploadService upload;

    public MeasurementBinder(UploadService upload) {
        this.upload = upload;
    }

    public static UploadService getUploadService(MeasurementBinder binder) {
        return binder.upload;
    }
}
