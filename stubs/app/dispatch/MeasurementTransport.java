/* Stand-in for a Google Analytics measurement class (renamed into app.dispatch): plain, only the members the project calls, letting its code run. */
package app.dispatch;

import android.net.Uri;

/** Sends a measurement to the endpoint named by its URI. */
public interface MeasurementTransport {
    Uri getUri();

    void deliver(Measurement measurement);
}
