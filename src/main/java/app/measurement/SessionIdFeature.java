package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

/** Session id feature; on by default. */
public final class SessionIdFeature {
    public static final AtomicReference<SessionIdFlags> flags = new AtomicReference<>(new SessionIdFlags(true));

    private SessionIdFeature() {
    }
}
