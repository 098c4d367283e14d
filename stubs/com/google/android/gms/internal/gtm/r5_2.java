/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** A container holder and its refresher. */
public final class r5_2 {
    private final z4_2 refresher = new z4_2();

    public static void zzh(r5_2 holder, boolean loading) {
    }

    public static Object zzd(r5_2 holder) {
        return holder.refresher;
    }
}
