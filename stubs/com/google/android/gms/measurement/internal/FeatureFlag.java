/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Feature flags of the measurement service with their defaults. */
public final class f0_2 {
    public static final f0_2 w0 = new f0_2("session_id_enabled", true);
    public static final f0_2 E0 = new f0_2("trigger_uri_enabled", true);
    public static final f0_2 X0 = new f0_2("consent_state_v1", true);
    public static final f0_2 K0 = new f0_2("ad_user_data_enabled", true);
    public static final f0_2 a1 = new f0_2("consent_event_logging", true);
    public static final f0_2 U0 = new f0_2("tcf_enabled", true);

    public final String name;
    public final boolean defaultValue;

    public f0_2(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
