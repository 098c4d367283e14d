/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

/** Analytics preferences; monitoring watches the stored "_m" value. */
public final class AnalyticsPrefs {
    public final AnalyticsContext analyticsContext;
    public final MonitoredValue monitoring;
    private final SharedPreferences preferences;

    public AnalyticsPrefs(AnalyticsContext analyticsContext) {
        this.analyticsContext = analyticsContext;
        this.preferences = analyticsContext.context.getSharedPreferences("com.google.android.gms.analytics.prefs", Context.MODE_PRIVATE);
        this.monitoring = new MonitoredValue(this, "monitoring", DateUtils.DAY_IN_MILLIS);
    }

    /** Reads the stored values once so they are cached. */
    public void preload() {
        preferences.getAll();
    }

    public static SharedPreferences getPreferences(AnalyticsPrefs prefs) {
        return prefs.preferences;
    }
}
