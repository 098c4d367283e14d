/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.EnumMap;

/** DMA consent (ad user data) with its source; b is the stored form "source;value". */
public final class DmaConsent {
    public final int a;
    public final String b;
    public final c7_2 adUserData;
    public final Boolean dmaRegion;
    public final String cpsDisplay;

    public DmaConsent(EnumMap<ConsentState.a_2, c7_2> values, int source, Boolean dmaRegion, String cpsDisplay) {
        c7_2 value = values.get(ConsentState.a_2.AD_USER_DATA);
        this.adUserData = value == null ? c7_2.UNINITIALIZED : value;
        this.a = source;
        this.dmaRegion = dmaRegion;
        this.cpsDisplay = cpsDisplay;
        this.b = source + ";" + (adUserData == c7_2.GRANTED ? "G" : adUserData == c7_2.DENIED ? "D" : "-");
    }

    public DmaConsent(Boolean adUserData, int source, Boolean dmaRegion, String cpsDisplay) {
        this(values(ConsentState.of(adUserData)), source, dmaRegion, cpsDisplay);
    }

    static EnumMap<ConsentState.a_2, c7_2> values(c7_2 adUserData) {
        EnumMap<ConsentState.a_2, c7_2> values = new EnumMap<>(ConsentState.a_2.class);
        values.put(ConsentState.a_2.AD_USER_DATA, adUserData);
        return values;
    }

    public static DmaConsent a(Bundle settings, int source) {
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
        return new DmaConsent(values(c7_2.UNINITIALIZED), 100, null, null);
    }

    public boolean e() {
        return adUserData != c7_2.UNINITIALIZED;
    }

    public static Boolean c(Bundle settings) {
        c7_2 value = ConsentState.parse(settings.getString("ad_personalization"));
        return value == c7_2.UNINITIALIZED ? null : value == c7_2.GRANTED;
    }
}
