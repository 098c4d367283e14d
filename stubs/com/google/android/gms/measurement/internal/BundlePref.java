/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

/** A bundle of string values kept in the measurement preferences under one key prefix. */
public final class BundlePref {
    private final MeasurementPrefs owner;
    private final String key;

    public BundlePref(MeasurementPrefs owner, String key) {
        this.owner = owner;
        this.key = key + ".";
    }

    public Bundle get() {
        Bundle bundle = new Bundle();
        for (java.util.Map.Entry<String, ?> entry : owner.preferences().getAll().entrySet()) {
            if (entry.getKey().startsWith(key)) {
                bundle.putString(entry.getKey().substring(key.length()), String.valueOf(entry.getValue()));
            }
        }
        return bundle;
    }
}
