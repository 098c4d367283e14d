package app.measurement;

/** Ad user data consent feature switch; on by default. */
public final class AdUserDataFeature {
    public static volatile boolean enabled = true;

    private AdUserDataFeature() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
