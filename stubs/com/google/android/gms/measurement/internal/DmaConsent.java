/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.EnumMap;

/** DMA consent (ad user data) with its source; serialized is the stored form "source;value". */
public final class DmaConsent {
    public final int source;
    public final String serialized;
    public final ConsentValue adUserData;
    public final Boolean dmaRegion;
    public final String cpsDisplay;

    public DmaConsent(EnumMap<ConsentState.StorageType, ConsentValue> values, int source, Boolean dmaRegion, String cpsDisplay) {
        ConsentValue value = values.get(ConsentState.StorageType.AD_USER_DATA);
        this.adUserData = value == null ? ConsentValue.UNINITIALIZED : value;
        this.source = source;
        this.dmaRegion = dmaRegion;
        this.cpsDisplay = cpsDisplay;
        this.serialized = source + ";" + (adUserData == ConsentValue.GRANTED ? "G" : adUserData == ConsentValue.DENIED ? "D" : "-");
    }

    public DmaConsent(Boolean adUserData, int source, Boolean dmaRegion, String cpsDisplay) {
        this(values(ConsentState.of(adUserData)), source, dmaRegion, cpsDisplay);
    }

    static EnumMap<ConsentState.StorageType, ConsentValue> values(ConsentValue adUserData) {
        EnumMap<ConsentState.StorageType, ConsentValue> values = new EnumMap<>(ConsentState.StorageType.class);
        values.put(ConsentState.StorageType.AD_USER_DATA, adUserData);
        return values;
    }

    public static DmaConsent fromSettings(Bundle settings, int source) {
        return new DmaConsent(values(ConsentState.parse(settings.getString("ad_user_data"))), source, null, null);
    }

    /** The stored form back; null or unreadable gives the lowest precedence (100). */
    public static DmaConsent parse(String stored) {
        if (stored != null) {
            String[] parts = stored.split(";");
            try {
                return new DmaConsent(values(ConsentState.code(parts[1].charAt(0))), Integer.parseInt(parts[0]), null, null);
            } catch (RuntimeException ignored) {
            }
        }
        return new DmaConsent(values(ConsentValue.UNINITIALIZED), 100, null, null);
    }

    public boolean isSet() {
        return adUserData != ConsentValue.UNINITIALIZED;
    }

    public static Boolean adPersonalization(Bundle settings) {
        ConsentValue value = ConsentState.parse(settings.getString("ad_personalization"));
        return value == ConsentValue.UNINITIALIZED ? null : value == ConsentValue.GRANTED;
    }
}
