/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Records discarded hits with the reason. */
public final class HitLogger {
    public void logDiscardedHit(Hit hit, String reason) {
    }
}
