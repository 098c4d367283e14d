/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.EnumMap;

/** Consent state per storage type with the source (lower number, higher precedence). */
public final class ConsentState {
    public enum StorageType {
        AD_STORAGE("ad_storage"), ANALYTICS_STORAGE("analytics_storage"), AD_USER_DATA("ad_user_data");

        public final String key;

        StorageType(String key) {
            this.key = key;
        }
    }

    public final EnumMap<StorageType, ConsentValue> values;
    public final int source;

    public ConsentState(EnumMap<StorageType, ConsentValue> values, int source) {
        this.values = new EnumMap<>(StorageType.class);
        this.values.putAll(values);
        this.source = source;
    }

    public ConsentState(Boolean adStorage, Boolean analyticsStorage, int source) {
        this(new EnumMap<>(StorageType.class), source);
        values.put(StorageType.AD_STORAGE, of(adStorage));
        values.put(StorageType.ANALYTICS_STORAGE, of(analyticsStorage));
    }

    static ConsentValue of(Boolean value) {
        return value == null ? ConsentValue.UNINITIALIZED : value ? ConsentValue.GRANTED : ConsentValue.DENIED;
    }

    static ConsentValue parse(String value) {
        return "granted".equals(value) ? ConsentValue.GRANTED : "denied".equals(value) ? ConsentValue.DENIED : ConsentValue.UNINITIALIZED;
    }

    /** Consent from a settings bundle ("ad_storage" / "analytics_storage": "granted" or "denied"). */
    public static ConsentState fromSettings(Bundle settings, int source) {
        EnumMap<StorageType, ConsentValue> values = new EnumMap<>(StorageType.class);
        for (StorageType type : StorageType.values()) {
            if (type != StorageType.AD_USER_DATA) {
                values.put(type, parse(settings.getString(type.key)));
            }
        }
        return new ConsentState(values, source);
    }

    /** Whether a source may replace a stored one. */
    public static boolean mayReplace(int source, int storedSource) {
        return source <= storedSource;
    }

    public boolean isAnySet() {
        for (ConsentValue value : values.values()) {
            if (value != ConsentValue.UNINITIALIZED) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllowed(StorageType type) {
        return values.get(type) != ConsentValue.DENIED;
    }

    public boolean isAnalyticsAllowed() {
        return isAllowed(StorageType.ANALYTICS_STORAGE);
    }

    /** Stored form, e.g. "G1" + "D" per storage type. */
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (StorageType type : new StorageType[]{StorageType.AD_STORAGE, StorageType.ANALYTICS_STORAGE}) {
            ConsentValue value = values.get(type);
            sb.append(value == ConsentValue.GRANTED ? 'G' : value == ConsentValue.DENIED ? 'D' : '-');
        }
        return sb.toString();
    }

    public static ConsentState deserialize(String stored, int source) {
        EnumMap<StorageType, ConsentValue> values = new EnumMap<>(StorageType.class);
        if (stored != null && stored.length() == 2) {
            values.put(StorageType.AD_STORAGE, code(stored.charAt(0)));
            values.put(StorageType.ANALYTICS_STORAGE, code(stored.charAt(1)));
        }
        return new ConsentState(values, source);
    }

    static ConsentValue code(char c) {
        return c == 'G' ? ConsentValue.GRANTED : c == 'D' ? ConsentValue.DENIED : ConsentValue.UNINITIALIZED;
    }
}
