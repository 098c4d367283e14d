/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** The app as the remote service sees it. */
public final class AppInfo {
    public final String a;
    public final String b;

    public AppInfo(String packageName, String gmpAppId) {
        this.a = packageName;
        this.b = gmpAppId;
    }
}
