/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Client of the remote measurement service: runs tasks once connected. */
public final class RemoteServiceClient extends MeasurementComponent {
    public RemoteMeasurementService service;
    public final List<Runnable> pending = new ArrayList<>();
    public boolean timerStarted;

    public RemoteServiceClient(MeasurementCore c) {
        super(c);
    }

    public void c() {
    }

    public static RemoteMeasurementService getService(RemoteServiceClient client) {
        return client.service;
    }

    public static void setService(RemoteServiceClient client, RemoteMeasurementService service) {
        client.service = service;
    }

    /** The service named by component went away. */
    public static void onServiceDisconnected(RemoteServiceClient client, android.content.ComponentName component) {
        client.service = null;
        client.log().debug.log("Disconnected from device MeasurementService", component);
    }

    public static void zzc(RemoteServiceClient client) {
    }

    public static void zze(RemoteServiceClient client) {
    }

    public boolean isConnected() {
        return service != null;
    }

    public AppInfo getAppInfo(boolean full) {
        return new AppInfo(core.context.getPackageName(), core.appIds().getGmpAppId());
    }

    public void runWhenConnected(Runnable task) {
        if (isConnected()) {
            task.run();
        } else {
            pending.add(task);
        }
    }

    /** Runs the tasks queued before the connection. */
    public void runPending() {
        List<Runnable> tasks = new ArrayList<>(pending);
        pending.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /** Starts the idle-disconnect timer. */
    public void startIdleTimer() {
        timerStarted = true;
    }

    public void j(AtomicReference<String> result) {
        result.set(null);
    }
}
