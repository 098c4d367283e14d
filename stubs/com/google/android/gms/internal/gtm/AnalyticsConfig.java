/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Analytics config: the collection endpoints (data, not called here). */
public final class AnalyticsConfig {
    public static String httpsCollectUrl() {
        return "https://ssl.google-analytics.com/collect";
    }

    public static String httpCollectUrl() {
        return "http://www.google-analytics.com/collect";
    }
}
