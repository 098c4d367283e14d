/* Stand-in for a Google Analytics measurement class (renamed into app.dispatch): plain, only the members the project calls, letting its code run. */
package app.dispatch;

import com.google.android.gms.internal.gtm.AnalyticsContext;

/** Fills a measurement's device info from the analytics context. */
public final class Measurer {
    public final AnalyticsContext analyticsContext;
    public boolean adIdCollection;

    public Measurer(AnalyticsContext analyticsContext) {
        this.analyticsContext = analyticsContext;
    }
}
