/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import android.util.Log;

/** The tag manager's log. */
public final class w4_2 {
    private w4_2() {
    }

    public static void a(String message) {
        Log.w("GoogleTagManager", message);
    }

    public static void e(String message) {
        Log.e("GoogleTagManager", message);
    }
}
