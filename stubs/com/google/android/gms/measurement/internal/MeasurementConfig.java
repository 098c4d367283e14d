/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Measurement settings: feature flags at their defaults and the app's manifest meta-data. */
public final class MeasurementConfig {
    public final Context context;
    private Bundle metaData;

    public MeasurementConfig(Context context) {
        this.context = context;
    }

    public boolean isEnabled(FeatureFlag flag) {
        return flag.defaultValue;
    }

    public Bundle metaData() {
        if (metaData == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData != null ? info.metaData : new Bundle();
            } catch (PackageManager.NameNotFoundException e) {
                metaData = new Bundle();
            }
        }
        return metaData;
    }

    public Boolean metaDataBoolean(String key) {
        Bundle data = metaData();
        return data.containsKey(key) ? data.getBoolean(key) : null;
    }

    public ConsentValue metaDataConsent(String key) {
        return ConsentState.of(metaDataBoolean(key));
    }

    /** Whether measurement runs as a standalone service (not in this app). */
    public boolean isStandaloneService() {
        return Boolean.TRUE.equals(metaDataBoolean("google_analytics_standalone_service"));
    }

    /** Whether deferred collection is configured in the manifest. */
    public boolean isDeferredCollection() {
        return Boolean.TRUE.equals(metaDataBoolean("google_analytics_deferred_collection"));
    }
}
