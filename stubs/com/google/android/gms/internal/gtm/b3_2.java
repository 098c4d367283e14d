/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** A monitored value in c3_2: a start time, a string and a count, over window b. */
public final class b3_2 {
    public final c3_2 c;
    public final String name;
    public final long b;

    public b3_2(c3_2 c, String name, long b) {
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
        return c3_2.zzc(c).getLong(name + ":start", 0L);
    }

    /** Resets the window: start now, no value. */
    public void e() {
        c3_2.zzc(c).edit().remove(a()).remove(d()).putLong(name + ":start", c.l.c.b()).apply();
    }
}
