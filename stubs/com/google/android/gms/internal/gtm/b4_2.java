/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A loaded Tag Manager container backend: state (2 = loaded), its dispatcher and executor g. */
public final class b4_2 {
    public final Executor g;
    public int state;
    public final List<h4_2> emitted = new ArrayList<>();
    private final Dispatcher dispatcher = new Dispatcher();

    public b4_2(Executor g) {
        this.g = g;
    }

    public static int zza(b4_2 backend) {
        return backend.state;
    }

    public static Dispatcher zzf(b4_2 backend) {
        return backend.dispatcher;
    }

    /** Sends the container's pending hits. */
    public static final class Dispatcher {
        public void b() {
        }
    }
}
