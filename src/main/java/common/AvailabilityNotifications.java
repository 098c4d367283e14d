package common;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide state of the availability error notification.
 */
public final class AvailabilityNotifications {
    /** Set once the notification has been cancelled. */
    public static final AtomicBoolean cancelled = new AtomicBoolean();

    private AvailabilityNotifications() {
    }
}
