/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicReference;

/** Consent and user-property state of the measurement service. */
public final class i7_2 extends MeasurementComponent {
    public SharedPreferences.OnSharedPreferenceChangeListener s;
    public y7_2 t;
    public final AtomicReference<String> i = new AtomicReference<>();
    public final ra p;
    public boolean collecting;

    public i7_2(k6_2 c) {
        super(c);
        this.p = new ra(c);
    }

    public j9_2 zzp() {
        return c.session;
    }

    public j9_2 zzo() {
        return c.session;
    }

    /** Stores a consent when its source may replace the stored one, then applies it. */
    public void l(d7_2 consent, long time, boolean log) {
        if (zzk().k(consent.b)) {
            zzk().storeConsent(consent);
            k(consent);
            if (log) {
                zzj().o.b("Consent stored at", time);
            }
        } else {
            zzj().n.b("Lower precedence consent source ignored, proposed source", consent.b);
        }
    }

    public void k(d7_2 consent) {
    }

    public void j(u_2 dmaConsent, boolean log) {
        if (d7_2.i(dmaConsent.a, zzk().q().a)) {
            zzk().o().edit().putString("dma_consent_settings", dmaConsent.b).apply();
            if (log) {
                zzj().o.b("DMA consent stored", dmaConsent.b);
            }
        }
    }

    public void v(String origin, String name, String value, boolean log) {
    }

    /** Logs an event. */
    public void H(String origin, String name, android.os.Bundle params) {
    }

    public void zza(SharedPreferences preferences, String key) {
        if (key != null && key.startsWith("IABTCF_")) {
            zzj().o.a("IABTCF_ preference changed");
            B();
        }
    }

    /** Reads the TCF consent string from the app's preferences into the stored TCF value. */
    public void B() {
        String tcString = zzk().n().getString("IABTCF_TCString", null);
        zzk().tcf.b(tcString);
    }

    public void y() {
        collecting = true;
        zzj().o.a("Collection started");
    }

    /** Asks for pending trigger URIs. */
    public void A() {
        zzj().o.a("Trigger URIs requested");
    }
}
