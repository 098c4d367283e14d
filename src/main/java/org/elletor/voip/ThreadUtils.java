package org.elletor.voip;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    /**
     * Waits up to timeoutMs for the latch, going on waiting through interrupts; an interrupt is
     * restored on the calling thread before returning. Returns true when the latch reached zero.
     */
    public static boolean awaitUninterruptibly(CountDownLatch latch, long timeoutMs) {
        final long startTimeMs = System.currentTimeMillis();
        long timeRemainingMs = timeoutMs;
        boolean wasInterrupted = false;
        boolean result = false;
        do {
            try {
                result = latch.await(timeRemainingMs, TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException e) {
                wasInterrupted = true;
                timeRemainingMs = timeoutMs - (System.currentTimeMillis() - startTimeMs);
            }
        } while (timeRemainingMs > 0);
        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }
        return result;
    }
}
