/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** A container refresher: a() counts loads, b() counts refreshes. */
public final class z4_2 {
    public int loads;
    public int refreshes;

    public void a() {
        loads++;
    }

    public void b() {
        refreshes++;
    }
}
