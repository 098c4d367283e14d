/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Hit delivery: to the device service r when connected, else into the local store o. */
public final class HitDelivery extends AnalyticsBase {
    public boolean x;
    public final DeviceServiceConnection r;
    public final HitStore o;
    private final AnalyticsPrefs preferences;
    public int dispatches;
    public boolean started;

    public HitDelivery(AnalyticsContext analyticsContext) {
        super(analyticsContext);
        this.r = new DeviceServiceConnection(analyticsContext);
        this.o = new HitStore(analyticsContext);
        this.preferences = new AnalyticsPrefs(analyticsContext);
    }

    public AnalyticsPrefs b() {
        return preferences;
    }

    /** Starts delivery of stored hits. */
    public void k0() {
        started = true;
    }

    public boolean i0(String permission) {
        return analyticsContext.context.checkCallingOrSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Schedules the dispatch of stored hits. */
    public void c0() {
        dispatches++;
    }
}
