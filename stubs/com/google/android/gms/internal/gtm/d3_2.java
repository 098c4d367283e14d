/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import android.content.Context;

/** Whether AnalyticsReceiver is declared and enabled. */
public final class d3_2 {
    private d3_2() {
    }

    public static boolean a(Context context) {
        return i3_2.f(context, "com.google.android.gms.analytics.AnalyticsReceiver", false);
    }
}
