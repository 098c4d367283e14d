/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.content.Context;

/** The measurement service and its components. */
public final class k6_2 {
    public final Context b;
    public final MeasurementConfig h;
    public final MeasurementLog log = new MeasurementLog();
    public final Clock clock = new Clock();
    public long I;
    public boolean enabled = true;
    private final m5_2 prefs;
    private final v4_2 ids;
    private final i7_2 consent;
    private final ma utils;
    private final t8_2 client;
    public final j9_2 session;
    private final MeasurementComponent worker;
    public final Store u;
    public final Store v;
    private final Timers timers = new Timers();

    public k6_2(Context context) {
        this.b = context.getApplicationContext();
        this.h = new MeasurementConfig(this.b);
        this.I = clock.b();
        this.prefs = new m5_2(this);
        this.ids = new v4_2(this);
        this.consent = new i7_2(this);
        this.utils = new ma(this);
        this.client = new t8_2(this);
        this.session = new j9_2(this);
        this.worker = new MeasurementComponent(this);
        this.u = new Store();
        this.v = new Store();
    }

    public static void zza(k6_2 service, g7_2 settings) {
    }

    public static void b(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public Context d() {
        return b;
    }

    public MeasurementComponent zzl() {
        return worker;
    }

    public MeasurementLog zzj() {
        return log;
    }

    public m5_2 p() {
        return prefs;
    }

    public v4_2 n() {
        return ids;
    }

    public i7_2 q() {
        return consent;
    }

    public ma u() {
        return utils;
    }

    public t8_2 s() {
        return client;
    }

    public Timers t() {
        return timers;
    }

    /** Measurement is switched on. */
    public boolean h() {
        return enabled;
    }

    /** Collection is on: the stored setting, else on. */
    public boolean e() {
        Boolean stored = prefs.s();
        return enabled && (stored == null || stored);
    }

    /** Local data that an app id change clears. */
    public static final class Store {
        public void h() {
        }

        public void m() {
        }

        public void l() {
        }
    }

    /** Timers of the service; g schedules the first upload check. */
    public static final class Timers {
        public final Timer g = new Timer();
    }

    public static final class Timer {
        public void a() {
        }
    }
}
