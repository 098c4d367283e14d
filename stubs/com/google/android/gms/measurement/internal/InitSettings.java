/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import app.measurement.InitParams;

/** Start-up settings of the measurement service. */
public final class InitSettings {
    public final android.content.Context a;
    public final InitParams g;

    public InitSettings(android.content.Context a, InitParams g) {
        this.a = a;
        this.g = g;
    }
}
