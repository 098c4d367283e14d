/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A loaded container: its executor g, its state (2 = loaded), its refresher and the events it got. */
public final class b4_2 {
    public final Executor g;
    public int state;
    public final z4_2 refresher = new z4_2();
    public final List<h4_2> events = new ArrayList<>();

    public b4_2(Executor g, int state) {
        this.g = g;
        this.state = state;
    }

    public static int zza(b4_2 container) {
        return container.state;
    }

    public static z4_2 zzf(b4_2 container) {
        return container.refresher;
    }
}
