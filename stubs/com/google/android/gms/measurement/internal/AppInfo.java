/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** The app as the remote service sees it. */
public final class AppInfo {
    public final String packageName;
    public final String gmpAppId;

    public AppInfo(String packageName, String gmpAppId) {
        this.packageName = packageName;
        this.gmpAppId = gmpAppId;
    }
}
