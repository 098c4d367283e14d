/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

/** The remote measurement service. */
public interface RemoteMeasurementService {
    void setDefaultEventParameters(Bundle defaultParameters, AppInfo app);

    String getAppInstanceId(AppInfo app);

    void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName) throws android.os.RemoteException;
}
