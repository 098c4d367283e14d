/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.List;
import java.util.Map;

/** The device analytics service. */
public interface DeviceAnalyticsService {
    void sendHit(Map<String, String> params, long hitTime, String path, List<?> commands);
}
