package app.measurement;

import android.util.Log;

/** Runs measurement tasks against its data collector. */
public class MeasurementService {
    private final DataCollector collector;

    public MeasurementService(DataCollector collector) {
        this.collector = collector;
    }

    public static DataCollector getDataCollector(MeasurementService service) {
        return service.collector;
    }

    /** A task bound to its service; a failure is logged (reportErrors: it would also be reported). */
    public abstract class MeasurementTask implements Runnable {
        public final boolean reportErrors;

        public MeasurementTask(boolean reportErrors) {
            this.reportErrors = reportErrors;
        }

        public abstract void applyCollectionSetting() throws Exception;

        @Override
        public void run() {
            try {
                applyCollectionSetting();
            } catch (Exception e) {
                Log.w("FA", "Measurement task failed", e);
            }
        }
    }
}
