/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** A monitored value in AnalyticsPrefs: a start time, a string and a count, over a window. */
public final class MonitoredValue {
    public final AnalyticsPrefs prefs;
    public final String name;
    public final long window;

    public MonitoredValue(AnalyticsPrefs prefs, String name, long window) {
        this.prefs = prefs;
        this.name = name;
        this.window = window;
    }

    public String valueKey() {
        return name + ":value";
    }

    public String countKey() {
        return name + ":count";
    }

    public long startTime() {
        return AnalyticsPrefs.getPreferences(prefs).getLong(name + ":start", 0L);
    }

    /** Resets the window: start now, no value. */
    public void reset() {
        AnalyticsPrefs.getPreferences(prefs).edit().remove(valueKey()).remove(countKey()).putLong(name + ":start", prefs.analyticsContext.clock.currentTimeMillis()).apply();
    }
}
