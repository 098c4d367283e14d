/*
 * Runs one of several jobs chosen by the opcode given at construction, and casts target to the
 * type that opcode expects. Opcodes 0 to 7 cover reporting a sign-in failure, analytics dispatch
 * scheduling and startup checks, delayed jobs, container dispatch, screen tracking and service
 * disconnects. Any other opcode treats target as a TaskController and runs its delegate under that
 * controller's lock.
 */
package api.internal;

import analytics.DispatchUtil;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.internal.gtm.ContainerBackend;
import com.google.android.gms.internal.gtm.AnalyticsReceiverCheck;
import com.google.android.gms.internal.gtm.AnalyticsServiceCheck;
import com.google.android.gms.internal.gtm.ContainerLoader;
import com.google.android.gms.internal.gtm.HitDelivery;
import com.google.android.gms.internal.gtm.ReceiverChecks;
import com.google.android.gms.internal.gtm.DelayedJob;
import com.google.android.gms.internal.gtm.HitDeliveryFront;
import com.google.android.gms.measurement.internal.RemoteServiceConnection;
import com.google.android.gms.measurement.internal.ScreenTracker;
import com.google.android.gms.measurement.internal.RemoteServiceClient;

import com.google.android.gms.common.ConnectionResult;

import base.SignInHelper;

public final class DispatchRunnable implements Runnable {
    /**
     * Cast inside run() to the type its opcode needs. If the pair does not match, run() throws
     * ClassCastException.
     */
    public final Object target;
	public final int opcode;
    
    public DispatchRunnable(Object target, int opcode) {
        this.opcode = opcode;
		this.target = target;
	}

	@Override
	public final void run() {

		switch(this.opcode) {
			default:
				// Any opcode outside 0 to 7 lands here. The delegate is checked and run inside the
				// controller's lock, and nothing runs when it is null.
				Object lock = tasks.TaskController.getLock((tasks.TaskController)target);
				synchronized (lock) {
					tasks.TaskController controller = (tasks.TaskController)target;
					if (tasks.TaskController.getDelegate(controller) != null) {
						tasks.TaskController.getDelegate(controller).run();
					}
				}
				return;
			case 7: {
				// Reports a disconnect of the AppMeasurementService component, whose name is built
				// from the client's context, to that client.
				RemoteServiceClient.onServiceDisconnected(((RemoteServiceConnection)target).client, new ComponentName(((RemoteServiceConnection)target).client.context(), "com.google.android.gms.measurement.AppMeasurementService"));
				return;
			}
			// Copies the tracker's current value into lastRead.
			case 6: {
					((ScreenTracker)target).lastRead = ScreenTracker.getCurrent((ScreenTracker)target);
					return;
			}
			case 5: {
				// Posts new TaskRunnable(this, 2) to the loader's executor. No other work happens
				// on the calling thread.
				ContainerLoader.getExecutor((ContainerLoader)target).execute(new TaskRunnable(this, 2));
				return;
			}
			
			case 4:
				// Dispatch happens only when the backend state is 2. Any other state returns
				// without doing anything.
				if (ContainerBackend.getState((ContainerBackend)target) == 2) {
					ContainerBackend.getDispatcher((ContainerBackend)target).dispatch();
					return;
				}
				return;
			case 3:
				if (Looper.myLooper() == Looper.getMainLooper()) {
					// run this task again off the main thread
					DelayedJob.zzc((DelayedJob)target).worker().executor.submit(this);
					return;
				}
				boolean ready = ((DelayedJob)target).isScheduled();
				// This is reset to 0 before run() is called, whether or not isScheduled() reported ready.
				DelayedJob.setScheduledAt((DelayedJob)target, 0L);
				// The job runs only if it reported being scheduled, and its scheduled time has
				// already been zeroed by then.
				if (ready) {
					((DelayedJob)target).run();
				}
				return;
			case 2:
				// Startup checks for hit delivery: it logs manifest and permission problems,
				// starts delivery when it can, and then schedules a dispatch.
				HitDelivery delivery = (HitDelivery)target;
				delivery.X();
				DispatchUtil.prepare();
				
				Context context = delivery.analyticsContext.context;
				if (!AnalyticsReceiverCheck.isEnabled(context)) {
					delivery.logWarn("AnalyticsReceiver is not registered or is disabled. Register the receiver for reliable dispatching on non-Google Play devices. See http://goo.gl/8Rd3yj for instructions.");
				} else if (!AnalyticsServiceCheck.isEnabled(context)) {
					delivery.logError("AnalyticsService is not registered or is disabled. Analytics service at risk of not starting. See http://goo.gl/8Rd3yj for instructions.");
				}
				// The receiver lookup result is cached in CampaignTrackingReceiver.registered, so
				// ReceiverChecks.isReceiverEnabled runs only while that field is null.
				Boolean cached = CampaignTrackingReceiver.registered;
				boolean registered = true;
				if (cached != null) {
					registered = cached;
				} else {
					registered = ReceiverChecks.isReceiverEnabled(context, "com.google.android.gms.analytics.CampaignTrackingReceiver", true);
					CampaignTrackingReceiver.registered = registered;
				}
				if (!registered) {
					delivery.logWarn("CampaignTrackingReceiver is not registered, not exported or is disabled. Installation campaign tracking is not possible. See http://goo.gl/8Rd3yj for instructions.");
				}
				delivery.prefs().preload();
				// Both permission checks always run, so both missing permissions are logged.
				// Either one being missing sets permissionsMissing, which later skips startDelivery().
				if (!delivery.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
					delivery.logError("Missing required android.permission.ACCESS_NETWORK_STATE. Google Analytics disabled. See http://goo.gl/8Rd3yj for instructions");
					delivery.X();
					DispatchUtil.prepare();
					// A missing permission also disconnects the service connection and schedules a
					// dispatch at once. With both permissions missing, these steps run twice
					// before the final scheduleDispatch.
					delivery.permissionsMissing = true;
					delivery.serviceConnection.disconnect();
					delivery.scheduleDispatch();
				}
				if (!delivery.hasPermission(Manifest.permission.INTERNET)) {
					delivery.logError("Missing required android.permission.INTERNET. Google Analytics disabled. See http://goo.gl/8Rd3yj for instructions");
					delivery.X();
					DispatchUtil.prepare();
					delivery.permissionsMissing = true;
					delivery.serviceConnection.disconnect();
					delivery.scheduleDispatch();
				}
				if (AnalyticsServiceCheck.isEnabled(delivery.analyticsContext.context)) {
					delivery.v("AnalyticsService registered in the app manifest and enabled");
				} else {
					delivery.logWarn("AnalyticsService not registered in the app manifest. Hits might not be delivered reliably. See http://goo.gl/8Rd3yj for instructions.");
				}
				// startDelivery() runs only when no permission was missing and the store is not empty.
				// scheduleDispatch() below runs in every case.
				if (!delivery.permissionsMissing) {
					if (!delivery.hitStore.isEmpty()) {
						delivery.startDelivery();
					}
				}
				delivery.scheduleDispatch();
				return;
			case 1:
				// Only schedules a dispatch on the front's delivery.
				HitDeliveryFront.getDelivery((HitDeliveryFront)target).scheduleDispatch();
				return;
			case 0: {
				// The helper's client must be a ConnectionCoordinator, or the cast below throws
				// ClassCastException.
				SignInHelper.Callbacks apiClient = ConnectionHelper.getClient((ConnectionHelper)this.target);
				ConnectionCoordinator coordinator = (ConnectionCoordinator)apiClient;
				// The sign-in failure is always reported with ConnectionResult code 4.
				ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
				coordinator.onSignInFailed(result);
				return;		
			}
		}
    }
}
