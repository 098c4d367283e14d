package analytics;

/**
 * Called before a dispatch step reads the analytics state; this build has nothing to set up for
 * it.
 */
public final class DispatchUtil {
    private DispatchUtil() {
    }

    public static void prepare() {
    }
}
