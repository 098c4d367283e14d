/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Hit delivery: to the device service when connected, else into the local store. */
public final class HitDelivery extends AnalyticsBase {
    public boolean permissionsMissing;
    public final DeviceServiceConnection serviceConnection;
    public final HitStore hitStore;
    private final AnalyticsPrefs preferences;
    public int dispatches;
    public boolean started;

    public HitDelivery(AnalyticsContext analyticsContext) {
        super(analyticsContext);
        this.serviceConnection = new DeviceServiceConnection(analyticsContext);
        this.hitStore = new HitStore(analyticsContext);
        this.preferences = new AnalyticsPrefs(analyticsContext);
    }

    public AnalyticsPrefs prefs() {
        return preferences;
    }

    /** Starts delivery of stored hits. */
    public void startDelivery() {
        started = true;
    }

    public boolean hasPermission(String permission) {
        return analyticsContext.context.checkCallingOrSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Schedules the dispatch of stored hits. */
    public void scheduleDispatch() {
        dispatches++;
    }
}
