/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Device info of a measurement: client id, ad id, whether ad tracking is allowed. */
public final class DeviceInfo {
    public String clientId;
    public String adId;
    public boolean adTrackingAllowed;
}
