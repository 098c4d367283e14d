/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Connection to the device analytics service. */
public final class d0_2 extends AnalyticsBase {
    public u2_2 service;

    public d0_2(y l) {
        super(l);
    }

    public boolean c0() {
        return service != null;
    }

    /** Drops the connection. */
    public void b0() {
        service = null;
    }

    public static void zzi(d0_2 connection, u2_2 service) {
        connection.service = service;
    }

    /** Hands the hit to the device service when connected. */
    public boolean d0(t2_2 hit) {
        if (service == null) {
            return false;
        }
        service.zza(hit.a, hit.d, hit.f ? r0_2.e() : r0_2.g(), hit.b);
        return true;
    }
}
