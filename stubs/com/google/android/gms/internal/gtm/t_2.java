/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Front of the hit delivery. */
public final class t_2 {
    private final i0_2 delivery;

    public t_2(i0_2 delivery) {
        this.delivery = delivery;
    }

    public static i0_2 zzb(t_2 front) {
        return front.delivery;
    }
}
