/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.content.Context;

/** A part of the measurement service MeasurementCore, reaching the shared log, clock, config and prefs. */
public class MeasurementComponent {
    public final MeasurementCore c;

    public MeasurementComponent(MeasurementCore c) {
        this.c = c;
    }

    public void checkOnWorkerThread() {
    }

    public MeasurementLog log() {
        return c.log;
    }

    public Context context() {
        return c.b;
    }

    public Clock clock() {
        return c.clock;
    }

    public MeasurementConfig config() {
        return c.config;
    }

    public MeasurementPrefs prefs() {
        return c.prefs();
    }

    public MeasurementComponent worker() {
        return c.worker();
    }
}
