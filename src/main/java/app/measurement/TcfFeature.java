package app.measurement;

/** TCF consent support feature switch; on by default. */
public final class TcfFeature {
    public static volatile boolean enabled = true;

    private TcfFeature() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
