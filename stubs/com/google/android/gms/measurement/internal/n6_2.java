/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** The measurement service binder: runs calls on the upload service. */
public final class n6_2 {
    private final aa upload;

    public n6_2(aa upload) {
        this.upload = upload;
    }

    public static aa zza(n6_2 binder) {
        return binder.upload;
    }
}
