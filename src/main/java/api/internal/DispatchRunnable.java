package api.internal;

import analytics.DispatchUtil;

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
import com.google.android.gms.internal.gtm.AnalyticsConfig;
import com.google.android.gms.internal.gtm.DelayedJob;
import com.google.android.gms.internal.gtm.HitDeliveryFront;
import com.google.android.gms.measurement.internal.RemoteServiceConnection;
import com.google.android.gms.measurement.internal.ScreenTracker;
import com.google.android.gms.measurement.internal.RemoteServiceClient;

import com.google.android.gms.common.ConnectionResult;

import base.SignInHelper;

/**
 * Runs one of several unrelated actions on target, chosen by opcode. target must be of the type
 * that the opcode's case casts it to, or run throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
	public final int opcode;
    
    public DispatchRunnable(Object obj, int id) {
        this.opcode = id;
		target = obj;
	}

	@Override
	public final void run() {

		switch(this.opcode) {
			// Any opcode not listed below, negative ones included, treats target as a
			// TaskController. The delegate is read and run while holding the controller's lock,
			// and runs only when it is non-null.
			default:
				Object object = tasks.TaskController.getLock((tasks.TaskController)target);
				synchronized (object) {
					tasks.TaskController cat = (tasks.TaskController)target;
					if (tasks.TaskController.getDelegate(cat) != null) {
						tasks.TaskController.getDelegate(cat).run();
					}
				}
				return;
			case 7: {
				RemoteServiceClient.zza(((RemoteServiceConnection)target).d, new ComponentName(((RemoteServiceConnection)target).d.context(), "com.google.android.gms.measurement.AppMeasurementService"));
				return;
			}
			case 6: {
					((ScreenTracker)target).g = ScreenTracker.zza((ScreenTracker)target);
					return;
			}
			case 5: {
				ContainerLoader.zzj((ContainerLoader)target).execute(new TaskRunnable(this, 2));
				return;
			}
			
			case 4:
				if (ContainerBackend.zza((ContainerBackend)target) == 2) {
					ContainerBackend.zzf((ContainerBackend)target).b();
					return;
				}
				return;
			case 3:
				// On the main thread this same runnable is resubmitted and returns at once, so the
				// check and reset below only ever run off the main thread.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					// run this task again off the main thread
					DelayedJob.zzc((DelayedJob)target).b().c.submit(this);
					return;
				}
				boolean ready = ((DelayedJob)target).d();
				// This is reset to 0 before a() runs, whether or not d() reported ready.
				DelayedJob.zzd((DelayedJob)target, 0L);
				if (ready) {
					((DelayedJob)target).a();
				}
				return;
			case 2:
				HitDelivery hunt = (HitDelivery)target;
				hunt.X();
				AnalyticsConfig log = hunt.l.d;
				DispatchUtil.prepare();
				
				Context context = hunt.l.a;
				if (!AnalyticsReceiverCheck.a(context)) {
					hunt.B("AnalyticsReceiver is not registered or is disabled. Register the receiver for reliable dispatching on non-Google Play devices. See http://goo.gl/8Rd3yj for instructions.");
				} else if (!AnalyticsServiceCheck.a(context)) {
					hunt.r("AnalyticsService is not registered or is disabled. Analytics service at risk of not starting. See http://goo.gl/8Rd3yj for instructions.");
				}
				Boolean sta = CampaignTrackingReceiver.a;
	
				// The receiver lookup result is cached in CampaignTrackingReceiver.a, so ReceiverChecks.f
				// runs only while that field is null.
				sta = CampaignTrackingReceiver.a;
				boolean sys = true;
				if (sta != null) {
					sys = (boolean)sta;
				} else {
					sys = ReceiverChecks.f(context, "com.google.android.gms.analytics.CampaignTrackingReceiver", true);
					CampaignTrackingReceiver.a = sys;
				}
				if (!sys) {
					hunt.B("CampaignTrackingReceiver is not registered, not exported or is disabled. Installation campaign tracking is not possible. See http://goo.gl/8Rd3yj for instructions.");
				}
				hunt.b().b0();
				// Both permission checks always run, so both missing permissions are logged.
				// Either one being missing sets x, which later skips k0().
				if (!hunt.i0("android.permission.ACCESS_NETWORK_STATE")) {
					hunt.r("Missing required android.permission.ACCESS_NETWORK_STATE. Google Analytics disabled. See http://goo.gl/8Rd3yj for instructions");
					hunt.X();
					DispatchUtil.prepare();
					hunt.x = true;
					hunt.r.b0();
					hunt.c0();
				}
				if (!hunt.i0("android.permission.INTERNET")) {
					hunt.r("Missing required android.permission.INTERNET. Google Analytics disabled. See http://goo.gl/8Rd3yj for instructions");
					hunt.X();
					DispatchUtil.prepare();
					hunt.x = true;
					hunt.r.b0();
					hunt.c0();
				}
				if (AnalyticsServiceCheck.a(hunt.l.a)) {
					hunt.v("AnalyticsService registered in the app manifest and enabled");
				} else {
					AnalyticsConfig loggy = hunt.l.d;
					hunt.B("AnalyticsService not registered in the app manifest. Hits might not be delivered reliably. See http://goo.gl/8Rd3yj for instructions.");
				}
				// k0() runs only when no permission was missing and f0() is false. c0() below runs
				// in every case.
				if (!hunt.x) {
					AnalyticsConfig loggy = hunt.l.d;
					boolean bar = hunt.o.f0();
					if (!bar) {
						hunt.k0();
					}
				}
				hunt.c0();
				return;
			case 1:
				HitDeliveryFront.zzb((HitDeliveryFront)target).c0();
				return;
			case 0: {
				SignInHelper.Callbacks apiClient = ConnectionHelper.getClient((ConnectionHelper)this.target);
				ConnectionCoordinator coory = (ConnectionCoordinator)apiClient;
				// The sign-in failure is always reported with ConnectionResult code 4.
				ConnectionResult losings = new ConnectionResult(4);
				coory.onSignInFailed(losings);
				return;		
			}
		}
    }
}
