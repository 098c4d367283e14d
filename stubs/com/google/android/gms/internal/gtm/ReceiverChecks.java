/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/** Receiver checks. */
public final class ReceiverChecks {
    private ReceiverChecks() {
    }

    /** Whether the named receiver is declared, enabled and, when asked, exported. */
    public static boolean isReceiverEnabled(Context context, String className, boolean exported) {
        try {
            ActivityInfo info = context.getPackageManager().getReceiverInfo(new ComponentName(context, className), 0);
            return info != null && info.enabled && (!exported || info.exported);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
