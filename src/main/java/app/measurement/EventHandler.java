/*
 * Each event arrives with its origin and timestamp; getEventCount returns a count.
 */
package app.measurement;

import android.os.Bundle;

/** Receives measurement events. */
public interface EventHandler {
    void onEvent(String origin, String name, Bundle params, long timestamp);

    int getEventCount();
}
