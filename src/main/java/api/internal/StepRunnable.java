package api.internal;

/**
 * A step of a connection, run under its owner's lock unless the owner has stopped.
 */
public abstract class StepRunnable implements Runnable {
    public final StepOwner owner;

    public StepRunnable(StepOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.lock.lock();
        try {
            if (!owner.stopped) {
                reportResult();
            }
        } finally {
            owner.lock.unlock();
        }
    }

    public abstract void reportResult();
}
