/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Wall clock. */
public final class Clock {
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
