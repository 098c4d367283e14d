/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.text.TextUtils;

/** Feature rollouts kept for remote config. */
public final class Rollouts {
    public final MeasurementCore core;

    public Rollouts(MeasurementCore core) {
        this.core = core;
    }

    /** Rollout metadata is stored. */
    public boolean b() {
        return !TextUtils.isEmpty(core.prefs().z.get());
    }

    /** No rollout is active any more. */
    public boolean c() {
        return TextUtils.isEmpty(core.prefs().activeRollouts.get());
    }
}
