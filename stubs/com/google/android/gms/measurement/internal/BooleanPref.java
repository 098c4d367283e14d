/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** A boolean kept in the measurement preferences. */
public final class BooleanPref {
    private final MeasurementPrefs owner;
    private final String key;

    public BooleanPref(MeasurementPrefs owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public void set(boolean value) {
        owner.preferences().edit().putBoolean(key, value).apply();
    }

    public boolean get() {
        return owner.preferences().getBoolean(key, false);
    }
}
