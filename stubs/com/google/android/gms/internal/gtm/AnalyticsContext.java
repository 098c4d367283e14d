/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import android.content.Context;

/** The analytics context: clock, config and the shared components. */
public final class AnalyticsContext {
    public final Context context;
    public final AnalyticsClock clock = new AnalyticsClock();
    public final AnalyticsConfig config = new AnalyticsConfig();
    public AdIdProvider adIdProvider;
    private final ClientIdStore clientIds;

    public AnalyticsContext(Context context) {
        this.context = context.getApplicationContext();
        this.clientIds = new ClientIdStore(this.context);
        this.adIdProvider = new AdIdProvider(this);
    }

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Analytics service not created/initialized");
        }
    }

    public ClientIdStore clientIdStore() {
        return clientIds;
    }
}
