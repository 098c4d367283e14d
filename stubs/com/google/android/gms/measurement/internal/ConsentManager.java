/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicReference;

/** Consent and user-property state of the measurement service. */
public final class ConsentManager extends MeasurementComponent {
    public SharedPreferences.OnSharedPreferenceChangeListener tcfListener;
    public TcfListenerHolder tcfListenerHolder;
    public final AtomicReference<String> appInstanceId = new AtomicReference<>();
    public final Rollouts rollouts;
    public boolean collecting;

    public ConsentManager(MeasurementCore c) {
        super(c);
        this.rollouts = new Rollouts(c);
    }

    public SessionManager sessionManager() {
        return core.session;
    }

    /** Stores a consent when its source may replace the stored one, then applies it. */
    public void updateConsent(ConsentState consent, long time, boolean log) {
        if (prefs().mayStoreConsent(consent.source)) {
            prefs().storeConsent(consent);
            applyConsent(consent);
            if (log) {
                log().debug.log("Consent stored at", time);
            }
        } else {
            log().n.log("Lower precedence consent source ignored, proposed source", consent.source);
        }
    }

    public void applyConsent(ConsentState consent) {
    }

    public void updateDmaConsent(DmaConsent dmaConsent, boolean log) {
        if (ConsentState.mayReplace(dmaConsent.source, prefs().dmaConsent().source)) {
            prefs().preferences().edit().putString("dma_consent_settings", dmaConsent.serialized).apply();
            if (log) {
                log().debug.log("DMA consent stored", dmaConsent.serialized);
            }
        }
    }

    public void setUserProperty(String origin, String name, String value, boolean log) {
    }

    /** Logs an event. */
    public void logEvent(String origin, String name, android.os.Bundle params) {
    }

    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key != null && key.startsWith("IABTCF_")) {
            log().debug.log("IABTCF_ preference changed");
            readTcfString();
        }
    }

    /** Reads the TCF consent string from the app's preferences into the stored TCF value. */
    public void readTcfString() {
        String tcString = prefs().appPreferences().getString("IABTCF_TCString", null);
        prefs().tcf.set(tcString);
    }

    public void startCollection() {
        collecting = true;
        log().debug.log("Collection started");
    }

    /** Asks for pending trigger URIs. */
    public void requestTriggerUris() {
        log().debug.log("Trigger URIs requested");
    }
}
