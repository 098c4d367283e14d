/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A delayed analytics job: scheduled once its time is set; run() performs it. */
public final class DelayedJob {
    private final Worker worker = new Worker();
    private long scheduledAt;

    public static DelayedJob zzc(DelayedJob job) {
        return job;
    }

    public Worker worker() {
        return worker;
    }

    public boolean isScheduled() {
        return scheduledAt != 0L;
    }

    public static void setScheduledAt(DelayedJob job, long scheduledAt) {
        job.scheduledAt = scheduledAt;
    }

    public void run() {
    }

    /** The analytics worker thread. */
    public static final class Worker {
        public final ExecutorService executor = Executors.newSingleThreadExecutor();
    }
}
