/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Hit delivery: to the device service r when connected, else into the local store o. */
public final class i0_2 extends AnalyticsBase {
    public boolean x;
    public final d0_2 r;
    public final f0_2 o;
    private final c3_2 preferences;
    public int dispatches;
    public boolean started;

    public i0_2(y l) {
        super(l);
        this.r = new d0_2(l);
        this.o = new f0_2(l);
        this.preferences = new c3_2(l);
    }

    public c3_2 b() {
        return preferences;
    }

    /** Starts delivery of stored hits. */
    public void k0() {
        started = true;
    }

    public boolean i0(String permission) {
        return l.a.checkCallingOrSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Schedules the dispatch of stored hits. */
    public void c0() {
        dispatches++;
    }
}
