/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.text.TextUtils;

/** The app's ids: the GMP app id (resource google_app_id) and the AdMob app id (admobAppId). */
public final class AppIds extends MeasurementComponent {
    public String gmpAppId;
    public String admobAppId;
    private boolean loaded;

    public AppIds(MeasurementCore c) {
        super(c);
    }

    public void load() {
        if (!loaded) {
            loaded = true;
            int id = core.context.getResources().getIdentifier("google_app_id", "string", core.context.getPackageName());
            if (TextUtils.isEmpty(gmpAppId) && id != 0) {
                gmpAppId = core.context.getString(id);
            }
            if (admobAppId == null) {
                Object admob = core.config.metaData().get("com.google.android.gms.ads.APPLICATION_ID");
                admobAppId = admob == null ? null : admob.toString();
            }
        }
    }

    public String getGmpAppId() {
        load();
        return gmpAppId;
    }
}
