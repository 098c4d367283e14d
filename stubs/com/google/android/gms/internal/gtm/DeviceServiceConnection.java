/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Connection to the device analytics service. */
public final class DeviceServiceConnection extends AnalyticsBase {
    public DeviceAnalyticsService service;

    public DeviceServiceConnection(AnalyticsContext analyticsContext) {
        super(analyticsContext);
    }

    public boolean isConnected() {
        return service != null;
    }

    /** Drops the connection. */
    public void disconnect() {
        service = null;
    }

    public static void setService(DeviceServiceConnection connection, DeviceAnalyticsService service) {
        connection.service = service;
    }

    /** Hands the hit to the device service when connected. */
    public boolean sendHit(Hit hit) {
        if (service == null) {
            return false;
        }
        service.sendHit(hit.params, hit.hitTime, hit.https ? AnalyticsConfig.httpsCollectUrl() : AnalyticsConfig.httpCollectUrl(), hit.commands);
        return true;
    }
}
