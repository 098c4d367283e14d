/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** A long kept in the measurement preferences. */
public final class LongPref {
    private final MeasurementPrefs owner;
    private final String key;
    private final long defaultValue;

    public LongPref(MeasurementPrefs owner, String key, long defaultValue) {
        this.owner = owner;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public long get() {
        return owner.preferences().getLong(key, defaultValue);
    }

    public void set(long value) {
        owner.preferences().edit().putLong(key, value).apply();
    }
}
