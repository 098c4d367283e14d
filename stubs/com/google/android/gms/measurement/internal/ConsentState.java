/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.EnumMap;

/** Consent state per storage type with the source (lower number, higher precedence). */
public final class ConsentState {
    public enum a_2 {
        AD_STORAGE("ad_storage"), ANALYTICS_STORAGE("analytics_storage"), AD_USER_DATA("ad_user_data");

        public final String key;

        a_2(String key) {
            this.key = key;
        }
    }

    public final EnumMap<a_2, c7_2> a;
    public final int b;

    public ConsentState(EnumMap<a_2, c7_2> values, int source) {
        this.a = new EnumMap<>(a_2.class);
        this.a.putAll(values);
        this.b = source;
    }

    public ConsentState(Boolean adStorage, Boolean analyticsStorage, int source) {
        this(new EnumMap<>(a_2.class), source);
        a.put(a_2.AD_STORAGE, of(adStorage));
        a.put(a_2.ANALYTICS_STORAGE, of(analyticsStorage));
    }

    static c7_2 of(Boolean value) {
        return value == null ? c7_2.UNINITIALIZED : value ? c7_2.GRANTED : c7_2.DENIED;
    }

    static c7_2 parse(String value) {
        return "granted".equals(value) ? c7_2.GRANTED : "denied".equals(value) ? c7_2.DENIED : c7_2.UNINITIALIZED;
    }

    /** Consent from a settings bundle ("ad_storage" / "analytics_storage": "granted" or "denied"). */
    public static ConsentState e(Bundle settings, int source) {
        EnumMap<a_2, c7_2> values = new EnumMap<>(a_2.class);
        for (a_2 type : a_2.values()) {
            if (type != a_2.AD_USER_DATA) {
                values.put(type, parse(settings.getString(type.key)));
            }
        }
        return new ConsentState(values, source);
    }

    /** Whether a source may replace a stored one. */
    public static boolean i(int source, int storedSource) {
        return source <= storedSource;
    }

    public boolean w() {
        for (c7_2 value : a.values()) {
            if (value != c7_2.UNINITIALIZED) {
                return true;
            }
        }
        return false;
    }

    public boolean j(a_2 type) {
        return a.get(type) != c7_2.DENIED;
    }

    public boolean v() {
        return j(a_2.ANALYTICS_STORAGE);
    }

    /** Stored form, e.g. "G1" + "D" per storage type. */
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (a_2 type : new a_2[]{a_2.AD_STORAGE, a_2.ANALYTICS_STORAGE}) {
            c7_2 value = a.get(type);
            sb.append(value == c7_2.GRANTED ? 'G' : value == c7_2.DENIED ? 'D' : '-');
        }
        return sb.toString();
    }

    public static ConsentState deserialize(String stored, int source) {
        EnumMap<a_2, c7_2> values = new EnumMap<>(a_2.class);
        if (stored != null && stored.length() == 2) {
            values.put(a_2.AD_STORAGE, code(stored.charAt(0)));
            values.put(a_2.ANALYTICS_STORAGE, code(stored.charAt(1)));
        }
        return new ConsentState(values, source);
    }

    static c7_2 code(char c) {
        return c == 'G' ? c7_2.GRANTED : c == 'D' ? c7_2.DENIED : c7_2.UNINITIALIZED;
    }
}
