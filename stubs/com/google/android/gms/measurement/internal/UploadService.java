/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** The upload service of measurement. */
public final class UploadService extends MeasurementComponent {
    public final UploadStore store = new UploadStore();
    public final MeasurementPrefs prefs;
    public boolean started;

    public UploadService(MeasurementCore c) {
        super(c);
        this.prefs = c.prefs();
    }

    public java.util.List<Runnable> queuedTasks;
    public final java.util.Map<String, AppInfo> apps = new java.util.HashMap<>();

    /** Starts a batch of work. */
    public void beginBatch() {
    }

    /** Ends the batch. */
    public void endBatch() {
    }

    public AppInfo getAppInfo(String appId) {
        return apps.get(appId);
    }

    public void clearConditionalUserProperty(ConditionalUserProperty property, AppInfo app) {
    }

    public void setConditionalUserProperty(ConditionalUserProperty property, AppInfo app) {
    }

    public static void zza(UploadService service, UploadSettings settings) {
    }

    public static void checkStoreCreated(UploadStore store) {
        if (store == null) {
            throw new IllegalStateException("Upload Component not created");
        }
    }

    public void start() {
        started = true;
    }
}
