/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** A string kept in the measurement preferences; null removes it. */
public final class StringPref {
    private final MeasurementPrefs owner;
    private final String key;

    public StringPref(MeasurementPrefs owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public String get() {
        return owner.preferences().getString(key, null);
    }

    public void set(String value) {
        if (value == null) {
            owner.preferences().edit().remove(key).apply();
        } else {
            owner.preferences().edit().putString(key, value).apply();
        }
    }
}
