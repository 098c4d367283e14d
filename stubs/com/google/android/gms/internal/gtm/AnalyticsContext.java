/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import android.content.Context;

/** The analytics context: clock, config and the shared components. */
public final class AnalyticsContext {
    public final Context a;
    public final AnalyticsClock c = new AnalyticsClock();
    public final AnalyticsConfig d = new AnalyticsConfig();
    public AdIdProvider m;
    private final ClientIdStore clientIds;

    public AnalyticsContext(Context context) {
        this.a = context.getApplicationContext();
        this.clientIds = new ClientIdStore(this.a);
        this.m = new AdIdProvider(this);
    }

    public static void g(Object component) {
        if (component == null) {
            throw new IllegalStateException("Analytics service not created/initialized");
        }
    }

    public ClientIdStore e() {
        return clientIds;
    }
}
