/*
 * Immutable session id switch; SessionIdFeature changes it by swapping whole instances atomically.
 */
package app.measurement;

/** Session id switch. */
public final class SessionIdFlags {
    public final boolean enabled;

    public SessionIdFlags(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
