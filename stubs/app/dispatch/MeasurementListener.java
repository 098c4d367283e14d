/* Stand-in for a Google Analytics measurement class (renamed into app.dispatch): plain, only the members the project calls, letting its code run. */
package app.dispatch;

/** Told when a measurement is delivered. */
public interface MeasurementListener {
    void onMeasurement();
}
