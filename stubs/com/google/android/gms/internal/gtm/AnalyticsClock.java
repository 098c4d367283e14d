/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Wall clock of the analytics context. */
public final class AnalyticsClock {
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
