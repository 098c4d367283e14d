/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Device info of a measurement: b client id, d ad id, e ad tracking allowed. */
public final class DeviceInfo {
    public String b;
    public String d;
    public boolean e;
}
