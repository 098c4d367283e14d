/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Base of the analytics components: the analytics context and its log. */
public class AnalyticsBase {
    public final AnalyticsContext analyticsContext;
    private HitLogger hitLogger;

    public AnalyticsBase(AnalyticsContext analyticsContext) {
        this.analyticsContext = analyticsContext;
    }

    public void X() {
    }

    public HitLogger hitLogger() {
        if (hitLogger == null) {
            hitLogger = new HitLogger();
        }
        return hitLogger;
    }

    public void l(String message) {
    }

    public void A(String message, Object arg) {
    }

    public void C(String message, Object arg) {
    }

    public void p(String message, Object arg1, Object arg2) {
    }

    public void logWarn(String message) {
    }

    public void v(String message) {
    }

    public void logError(String message) {
    }

    public void logError(String message, Object arg) {
    }
}
