/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** A monitored value in AnalyticsPrefs: a start time, a string and a count, over window b. */
public final class MonitoredValue {
    public final AnalyticsPrefs c;
    public final String name;
    public final long b;

    public MonitoredValue(AnalyticsPrefs c, String name, long b) {
        this.c = c;
        this.name = name;
        this.b = b;
    }

    public String a() {
        return name + ":value";
    }

    public String d() {
        return name + ":count";
    }

    public long c() {
        return AnalyticsPrefs.getPreferences(c).getLong(name + ":start", 0L);
    }

    /** Resets the window: start now, no value. */
    public void e() {
        AnalyticsPrefs.getPreferences(c).edit().remove(a()).remove(d()).putLong(name + ":start", c.analyticsContext.clock.currentTimeMillis()).apply();
    }
}
