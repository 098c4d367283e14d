package api.internal;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.RemoteMeasurementService;
import com.google.android.gms.measurement.internal.RemoteServiceClient;
import com.google.android.gms.measurement.internal.AppInfo;

import app.measurement.MeasurementCallback;

/**
 * A call on the remote measurement service, run by RemoteServiceClient once connected: id 3 sends the default
 * event parameters (a Bundle), id 4 asks for the app instance id and hands it to a
 * MeasurementCallback as "r".
 */
public final class ServiceTask implements Runnable {
    public final int taskId;
    public final RemoteServiceClient client;
    public final AppInfo app;
    public final Object payload;

    public ServiceTask(RemoteServiceClient client, AppInfo app, Object payload, int taskId) {
        this.taskId = taskId;
        this.client = client;
        this.app = app;
        this.payload = payload;
    }

    @Override
    public void run() {
        RemoteMeasurementService service = client.service;
        if (service == null) {
            client.log().error.log("Failed to reach the service");
            return;
        }
        if (taskId == 3) {
            service.setDefaultEventParameters((Bundle) payload, app);
            return;
        }
        Bundle result = new Bundle();
        result.putString("r", service.getAppInstanceId(app));
        try {
            ((MeasurementCallback) payload).sendResult(result);
        } catch (RemoteException e) {
            client.log().error.log("Failed to send the app instance id", e);
        }
    }
}
