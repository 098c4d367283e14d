/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;

/** Manifest lookups. */
public final class i3_2 {
    private i3_2() {
    }

    /** Whether className is in the app's manifest and enabled, as a receiver or else a service. */
    public static boolean f(Context context, String className, boolean receiver) {
        try {
            ComponentName name = new ComponentName(context, className);
            PackageManager pm = context.getPackageManager();
            ComponentInfo info = receiver ? pm.getReceiverInfo(name, 0) : pm.getServiceInfo(name, 0);
            return info != null && info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
