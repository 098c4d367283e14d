/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Feature flags of the measurement service with their defaults. */
public final class FeatureFlag {
    public static final FeatureFlag SESSION_ID_ENABLED = new FeatureFlag("session_id_enabled", true);
    public static final FeatureFlag TRIGGER_URI_ENABLED = new FeatureFlag("trigger_uri_enabled", true);
    public static final FeatureFlag CONSENT_STATE_V1 = new FeatureFlag("consent_state_v1", true);
    public static final FeatureFlag AD_USER_DATA_ENABLED = new FeatureFlag("ad_user_data_enabled", true);
    public static final FeatureFlag CONSENT_EVENT_LOGGING = new FeatureFlag("consent_event_logging", true);
    public static final FeatureFlag TCF_ENABLED = new FeatureFlag("tcf_enabled", true);

    public final String name;
    public final boolean defaultValue;

    public FeatureFlag(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
