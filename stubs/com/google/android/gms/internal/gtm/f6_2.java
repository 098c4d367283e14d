/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

/** A container loader: state (1, 2 loading, 4 timed out), the tasks queued meanwhile and its executor. */
public final class f6_2 {
    private int state;
    private final Queue<Runnable> queued = new ArrayDeque<>();
    private final Executor executor;

    public f6_2(Executor executor, int state) {
        this.executor = executor;
        this.state = state;
    }

    public static int zza(f6_2 loader) {
        return loader.state;
    }

    public static void zzl(f6_2 loader, int state) {
        loader.state = state;
    }

    public static Queue<Runnable> zzi(f6_2 loader) {
        return loader.queued;
    }

    public static Executor zzj(f6_2 loader) {
        return loader.executor;
    }
}
