/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** A scheduled container load: its pending flag and its refresher. */
public final class r5_2 {
    public boolean pending;
    public final z4_2 refresher = new z4_2();

    public static void zzh(r5_2 load, boolean pending) {
        load.pending = pending;
    }

    public static Object zzd(r5_2 load) {
        return load.refresher;
    }
}
