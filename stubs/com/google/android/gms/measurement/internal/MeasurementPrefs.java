/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The measurement preferences. */
public final class MeasurementPrefs extends MeasurementComponent {
    public static final long SESSION_TIMEOUT = 30L * 60L * 1000L;

    public SharedPreferences preferences;
    public final LongPref firstOpenTime = new LongPref(this, "first_open_time", 0L);
    public final StringPref appInstanceId = new StringPref(this, "app_instance_id");
    public final StringPref allowPersonalizedAds = new StringPref(this, "allow_personalized_ads");
    public final BooleanPref appBackgrounded = new BooleanPref(this, "app_backgrounded");
    public final LongPref deferredAttributionCacheTime = new LongPref(this, "deferred_attribution_cache_timestamp", 0L);
    public final LongPref sessionId = new LongPref(this, "session_id", 0L);
    public final LongPref lastActivity = new LongPref(this, "last_pause_time", 0L);
    public final StringPref activeRollouts = new StringPref(this, "active_rollouts");
    public final StringPref z = new StringPref(this, "rollout_metadata");
    public final StringPref tcf = new StringPref(this, "stored_tcf_param");
    public final BundlePref defaultEventParameters = new BundlePref(this, "default_event_parameters");

    public MeasurementPrefs(MeasurementCore c) {
        super(c);
    }

    public SharedPreferences preferences() {
        if (preferences == null) {
            preferences = core.context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /** The app's default preferences, where consent frameworks (TCF) write. */
    public SharedPreferences appPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(core.context);
    }

    public ConsentState storedConsent() {
        return ConsentState.deserialize(preferences().getString("consent_settings", null), preferences().getInt("consent_source", 100));
    }

    public void storeConsent(ConsentState consent) {
        preferences().edit().putString("consent_settings", consent.serialize()).putInt("consent_source", consent.source).apply();
    }

    public boolean mayStoreConsent(int source) {
        return ConsentState.mayReplace(source, preferences().getInt("consent_source", 100));
    }

    public DmaConsent dmaConsent() {
        return DmaConsent.parse(preferences().getString("dma_consent_settings", null));
    }

    public Boolean measurementEnabled() {
        return preferences().contains("measurement_enabled") ? preferences().getBoolean("measurement_enabled", true) : null;
    }

    public void setMeasurementEnabled(Boolean enabled) {
        if (enabled == null) {
            preferences().edit().remove("measurement_enabled").apply();
        } else {
            preferences().edit().putBoolean("measurement_enabled", enabled).apply();
        }
    }

    public void setDeferredCollection(boolean deferred) {
        preferences().edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    /** Whether the session has timed out at the given time. */
    public boolean isSessionTimedOut(long now) {
        return now - lastActivity.get() > SESSION_TIMEOUT;
    }
}
