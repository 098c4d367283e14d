/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** The current screen: name a, class b, id c. */
public final class ScreenInfo {
    public final String a;
    public final String b;
    public final long c;

    public ScreenInfo(String a, String b, long c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
