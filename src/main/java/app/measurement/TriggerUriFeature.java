package app.measurement;

/** Trigger URIs feature switch; on by default. */
public final class TriggerUriFeature {
    public static volatile boolean enabled = true;

    private TriggerUriFeature() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
