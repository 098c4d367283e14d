/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import android.util.Log;

/** The Tag Manager log. */
public final class TagManagerLog {
    private TagManagerLog() {
    }

    public static void error(String message) {
        Log.e("GoogleTagManager", message);
    }

    public static void warn(String message) {
        Log.w("GoogleTagManager", message);
    }
}
