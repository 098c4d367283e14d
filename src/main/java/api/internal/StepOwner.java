package api.internal;

import java.util.concurrent.locks.Lock;

/**
 * Owns the steps of a connection; once stopped, steps still queued do nothing.
 */
public class StepOwner {
    public final Lock lock;
    public boolean stopped;

    public StepOwner(Lock lock) {
        this.lock = lock;
    }
}
