/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Screen tracking: lastRead is the last screen it read. */
public final class ScreenTracker {
    public ScreenInfo lastRead;
    public ScreenInfo current;

    public static ScreenInfo getCurrent(ScreenTracker screens) {
        return screens.current;
    }
}
