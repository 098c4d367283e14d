/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.concurrent.ExecutorService;

/** A delayed run: a() is the work, due while its scheduled time is set; runs go to a worker pool. */
public abstract class t0_2 {
    private final Services services;
    public long scheduledAt;

    public t0_2(ExecutorService pool) {
        this.services = new Services(pool);
    }

    public static Services zzc(t0_2 run) {
        return run.services;
    }

    public static void zzd(t0_2 run, long scheduledAt) {
        run.scheduledAt = scheduledAt;
    }

    /** Whether the run is still due. */
    public boolean d() {
        return scheduledAt != 0L;
    }

    public abstract void a();

    /** The services of the run; b() is its worker pool. */
    public static final class Services {
        private final Pool pool;

        Services(ExecutorService c) {
            this.pool = new Pool(c);
        }

        public Pool b() {
            return pool;
        }
    }

    /** A worker pool c. */
    public static final class Pool {
        public final ExecutorService c;

        Pool(ExecutorService c) {
            this.c = c;
        }
    }
}
