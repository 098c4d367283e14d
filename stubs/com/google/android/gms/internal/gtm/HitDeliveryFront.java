/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Front of the hit delivery. */
public final class HitDeliveryFront {
    private final HitDelivery delivery;

    public HitDeliveryFront(HitDelivery delivery) {
        this.delivery = delivery;
    }

    public static HitDelivery getDelivery(HitDeliveryFront front) {
        return front.delivery;
    }
}
