/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.content.Context;

/** A part of the measurement service MeasurementCore, reaching the shared log, clock, config and prefs. */
public class MeasurementComponent {
    public final MeasurementCore core;

    public MeasurementComponent(MeasurementCore c) {
        this.core = c;
    }

    public void checkOnWorkerThread() {
    }

    public MeasurementLog log() {
        return core.log;
    }

    public Context context() {
        return core.context;
    }

    public Clock clock() {
        return core.clock;
    }

    public MeasurementConfig config() {
        return core.config;
    }

    public MeasurementPrefs prefs() {
        return core.prefs();
    }

    public MeasurementComponent worker() {
        return core.worker();
    }
}
