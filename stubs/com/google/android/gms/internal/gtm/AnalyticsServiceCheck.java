/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

/** Whether AnalyticsService is declared and enabled. */
public final class AnalyticsServiceCheck {
    private AnalyticsServiceCheck() {
    }

    public static boolean isEnabled(Context context) {
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(
                    new ComponentName(context, "com.google.android.gms.analytics.AnalyticsService"), 0);
            return info != null && info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
