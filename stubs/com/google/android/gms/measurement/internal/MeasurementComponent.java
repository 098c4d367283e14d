/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.content.Context;

/** A part of the measurement service MeasurementCore, reaching the shared log, clock, config and prefs. */
public class MeasurementComponent {
    public final MeasurementCore c;

    public MeasurementComponent(MeasurementCore c) {
        this.c = c;
    }

    public void zzt() {
    }

    public MeasurementLog zzj() {
        return c.log;
    }

    public Context zza() {
        return c.b;
    }

    public Clock zzb() {
        return c.clock;
    }

    public MeasurementConfig zze() {
        return c.h;
    }

    public MeasurementPrefs zzk() {
        return c.p();
    }

    public MeasurementComponent zzl() {
        return c.zzl();
    }
}
