/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.content.Context;

/** The measurement service and its components. */
public final class MeasurementCore {
    public final Context context;
    public final MeasurementConfig config;
    public final MeasurementLog log = new MeasurementLog();
    public final Clock clock = new Clock();
    public long startTime;
    public boolean enabled = true;
    private final MeasurementPrefs prefs;
    private final AppIds ids;
    private final ConsentManager consent;
    private final MeasurementUtils utils;
    private final RemoteServiceClient client;
    public final SessionManager session;
    private final MeasurementComponent worker;
    public final Store u;
    public final Store v;
    private final Timers timers = new Timers();

    public MeasurementCore(Context context) {
        this.context = context.getApplicationContext();
        this.config = new MeasurementConfig(this.context);
        this.startTime = clock.currentTimeMillis();
        this.prefs = new MeasurementPrefs(this);
        this.ids = new AppIds(this);
        this.consent = new ConsentManager(this);
        this.utils = new MeasurementUtils(this);
        this.client = new RemoteServiceClient(this);
        this.session = new SessionManager(this);
        this.worker = new MeasurementComponent(this);
        this.u = new Store();
        this.v = new Store();
    }

    public static void zza(MeasurementCore service, InitSettings settings) {
    }

    public static void checkCreated(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public Context context() {
        return context;
    }

    public MeasurementComponent worker() {
        return worker;
    }

    public MeasurementLog log() {
        return log;
    }

    public MeasurementPrefs prefs() {
        return prefs;
    }

    public AppIds appIds() {
        return ids;
    }

    public ConsentManager consentManager() {
        return consent;
    }

    public MeasurementUtils utils() {
        return utils;
    }

    public RemoteServiceClient serviceClient() {
        return client;
    }

    public Timers timers() {
        return timers;
    }

    /** Measurement is switched on. */
    public boolean isEnabled() {
        return enabled;
    }

    /** Collection is on: the stored setting, else on. */
    public boolean isCollectionEnabled() {
        Boolean stored = prefs.measurementEnabled();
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
