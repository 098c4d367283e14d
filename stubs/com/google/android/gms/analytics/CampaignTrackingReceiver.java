/* Stand-in for Google Analytics' campaign receiver: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.analytics;

/** Holds whether the receiver was found in the manifest; null until looked up. */
public final class CampaignTrackingReceiver {
    public static Boolean a;

    private CampaignTrackingReceiver() {
    }
}
