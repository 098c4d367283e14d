package api.internal;

/**
 * An activity or fragment that hands its lifecycle on to registered callbacks.
 */
public interface LifecycleHost {
    void registerCallbacks(String tag, LifecycleCallbacks callbacks);
}
