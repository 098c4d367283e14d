/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import adsidentifier.AdIdClient;

/** Advertising-id provider. Google Play services' ad id service is not here: no id is ever known. */
public final class AdIdProvider extends AnalyticsBase {
    public AdIdClient.Info info;

    public AdIdProvider(AnalyticsContext analyticsContext) {
        super(analyticsContext);
    }

    public String b0() {
        AdIdClient.Info current = c0();
        return current == null ? null : current.id;
    }

    public AdIdClient.Info c0() {
        return info;
    }
}
