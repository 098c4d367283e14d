/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import adsidentifier.AdIdClient;

/** Advertising-id provider. Google Play services' ad id service is not here: no id is ever known. */
public final class AdIdProvider extends AnalyticsBase {
    public AdIdClient.Info info;

    public AdIdProvider(AnalyticsContext analyticsContext) {
        super(analyticsContext);
    }

    public String getAdId() {
        AdIdClient.Info current = getInfo();
        return current == null ? null : current.id;
    }

    public AdIdClient.Info getInfo() {
        return info;
    }
}
