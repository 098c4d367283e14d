/*
 * An immutable-reference event record that implements cloning for the copyable record base.
 */
package app.measurement;

import android.os.Bundle;

/** A logged event: name, time and parameters. */
public final class EventRecord extends BaseRecord {
    public final String name;
    public final long timestamp;
    public final Bundle params;

    public EventRecord(String name, long timestamp, Bundle params) {
        this.name = name;
        this.timestamp = timestamp;
        this.params = params;
    }

    @Override
    public Object clone() {
        // The clone gets its own shallow Bundle copy, so changing its params leaves the original
        // untouched; null params stay null.
        return new EventRecord(name, timestamp, params == null ? null : new Bundle(params));
    }
}
