/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import android.content.Context;

/** Whether the analytics service is registered and enabled. */
public final class f3_2 {
    private f3_2() {
    }

    public static boolean a(Context context) {
        return i3_2.f(context, "com.google.android.gms.analytics.AnalyticsService", false);
    }
}
