/* Stand-in for a Google Analytics measurement class (renamed into app.dispatch): plain, only the members the project calls, letting its code run. */
package app.dispatch;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Delivers measurements; holds the listeners told of each one. */
public final class MeasurementManager {
    private final List<MeasurementListener> listeners = new ArrayList<>();

    public static List<MeasurementListener> getListeners(MeasurementManager manager) {
        return manager.listeners;
    }

    public static void checkWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
