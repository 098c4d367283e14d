/* Stand-in for a Google Analytics measurement class (renamed into app.dispatch): plain, only the members the project calls, letting its code run. */
package app.dispatch;

import com.google.android.gms.internal.gtm.y;

/** Fills a measurement's device info from the analytics context. */
public final class Measurer {
    public final y analyticsContext;
    public boolean adIdCollection;

    public Measurer(y analyticsContext) {
        this.analyticsContext = analyticsContext;
    }
}
