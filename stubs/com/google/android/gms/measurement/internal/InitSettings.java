/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import app.measurement.InitParams;

/** Start-up settings of the measurement service. */
public final class InitSettings {
    public final android.content.Context context;
    public final InitParams params;

    public InitSettings(android.content.Context context, InitParams params) {
        this.context = context;
        this.params = params;
    }
}
