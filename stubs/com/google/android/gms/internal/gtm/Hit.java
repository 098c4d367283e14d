/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A hit: its parameters (String to String), commands, id, time, app uid and whether it goes over https. */
public final class Hit {
    @SuppressWarnings("rawtypes")
    public final Map params;
    public final List<?> commands;
    public final long hitId;
    public final long hitTime;
    public final int appUid;
    public final boolean https;

    public Hit(AnalyticsBase owner, Map<String, String> params, long hitTime, boolean https, long hitId,
            int appUid, List<?> commands) {
        this.params = Collections.unmodifiableMap(new HashMap<>(params));
        this.hitTime = hitTime;
        this.https = https;
        this.hitId = hitId;
        this.appUid = appUid;
        this.commands = commands;
    }

    public String param(String key, String defaultValue) {
        String value = (String) params.get(key);
        return value != null ? value : defaultValue;
    }
}
