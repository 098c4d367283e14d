package app.measurement;

/** Consent state v1 feature switch; on by default. */
public final class ConsentStateFeature {
    public static volatile boolean enabled = true;

    private ConsentStateFeature() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
