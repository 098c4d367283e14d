/* Stand-in for a Google Analytics measurement class (renamed into app.dispatch): plain, only the members the project calls, letting its code run. */
package app.dispatch;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

/** Delivers measurements; holds the listeners told of each one. */
public final class MeasurementManager {
    private final List<MeasurementListener> listeners = new ArrayList<>();

    public static List<MeasurementListener> getListeners(MeasurementManager manager) {
        return manager.listeners;
    }

    public static void checkWorkerThread() {
        Preconditions.checkNotMainThread("Call expected from worker thread");
    }
}
