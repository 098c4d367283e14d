/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

/** The remote measurement service. */
public interface q4 {
    void zza(Bundle defaultParameters, x9 app);

    String zzb(x9 app);

    void M0(long screenId, String screenName, String screenClass, String packageName) throws android.os.RemoteException;
}
