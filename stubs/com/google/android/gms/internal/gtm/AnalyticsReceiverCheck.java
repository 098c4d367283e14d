/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import android.content.Context;

/** Whether AnalyticsReceiver is declared and enabled. */
public final class AnalyticsReceiverCheck {
    private AnalyticsReceiverCheck() {
    }

    public static boolean isEnabled(Context context) {
        return ReceiverChecks.isReceiverEnabled(context, "com.google.android.gms.analytics.AnalyticsReceiver", false);
    }
}
