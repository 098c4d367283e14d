/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

/** The remote measurement service. */
public interface RemoteMeasurementService {
    void zza(Bundle defaultParameters, AppInfo app);

    String zzb(AppInfo app);

    void M0(long screenId, String screenName, String screenClass, String packageName) throws android.os.RemoteException;
}
