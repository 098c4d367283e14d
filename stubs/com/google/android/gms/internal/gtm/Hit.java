/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A hit: its parameters a (String to String), commands b, id c, time d, app uid e, https f. */
public final class Hit {
    @SuppressWarnings("rawtypes")
    public final Map a;
    public final List<?> b;
    public final long c;
    public final long d;
    public final int e;
    public final boolean f;

    public Hit(AnalyticsBase owner, Map<String, String> params, long hitTime, boolean https, long hitId,
            int appUid, List<?> commands) {
        this.a = Collections.unmodifiableMap(new HashMap<>(params));
        this.d = hitTime;
        this.f = https;
        this.c = hitId;
        this.e = appUid;
        this.b = commands;
    }

    public String a(String key, String defaultValue) {
        String value = (String) a.get(key);
        return value != null ? value : defaultValue;
    }
}
