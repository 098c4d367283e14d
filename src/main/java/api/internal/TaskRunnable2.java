package api.internal;

import android.os.RemoteException;

import com.google.android.gms.internal.gtm.ContainerBackend;
import com.google.android.gms.internal.gtm.TagEvent;
import com.google.android.gms.internal.gtm.TagManagerBackend;
import com.google.android.gms.internal.gtm.TagManagerLog;
import com.google.android.gms.internal.gtm.EventEmitTask;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.UploadService;
import com.google.android.gms.measurement.internal.RemoteServiceConnection;
import com.google.android.gms.measurement.internal.MeasurementBinder;
import com.google.android.gms.measurement.internal.ScreenInfo;
import com.google.android.gms.measurement.internal.RemoteMeasurementService;
import com.google.android.gms.measurement.internal.RemoteServiceClient;
import com.google.android.gms.measurement.internal.AppInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import tasks.ContinuationTask;
import tasks.ExecutorHolder;
import tasks.Observable;
import tasks.OnCompleteHolder;
import tasks.TaskException;
import tasks.TaskManager;

/**
 * Runs an action chosen by opcode. target and argument must match the types that the case casts
 * them to.
 */
public final class TaskRunnable2 implements Runnable {
	
	
	public final Object target;
	public final int opcode;
	public final Object argument;
	
	/**
	 * Shortcut for opcode 6. argument is the UploadService instance, and target is the runnable that gets
	 * queued on it.
	 */
	public TaskRunnable2(UploadService argument, Runnable target) {
		this.opcode = 6;
		this.argument = argument;
		this.target = target;
	}
	
	public TaskRunnable2(Object target, Object argument, int opcode) {
		this.opcode = opcode;
		this.target = target;
		this.argument = argument;
	}
	
	@Override
	public final void run() {

		switch(this.opcode) {
			case 0: {
				ConnectionHelper.handleSignInResponse((ConnectionHelper)this.target, (signin.SignInResponse)this.argument);
				return;
			}
			case 1:
				// With an empty map this only logs. Otherwise each value gets its own EventEmitTask task,
				// with the same argument, on that value's executor g.
				if (TagManagerBackend.zzj((TagManagerBackend)this.target).isEmpty()) {
					TagManagerLog.a("TagManagerBackend emit called without loaded container.");
				} else {
					for (ContainerBackend c : (Collection<ContainerBackend>)TagManagerBackend.zzj((TagManagerBackend)this.target).values()) {
						TagEvent pail = (TagEvent)this.argument;
						EventEmitTask datanator = new EventEmitTask(c, pail);
						c.g.execute(datanator);
					}
				}
				return;

			case 3: {
				RemoteServiceClient garbage = (RemoteServiceClient)this.target;
				RemoteMeasurementService caller = RemoteServiceClient.zza(garbage);
				if (caller == null) {
					garbage.log().h.a("Failed to send current screen to service");
					return;
				}
		        try {
					ScreenInfo info = (ScreenInfo)this.argument;
					String packageName;
					String name;
					String className;
					long id;
		            // A null argument still sends the call, with id 0 and null names. The package
		            // name always comes from the context.
		            if (info == null) {
		                packageName = garbage.context().getPackageName();
		                name = null;
		                className = null;
		                id = 0L;
		            } else {
		                id = info.c;
						name = info.a;
		                className = info.b;
		                packageName = garbage.context().getPackageName();
		            }
		            caller.M0(id, name, className, packageName);
		            RemoteServiceClient tank = (RemoteServiceClient)this.target;
		    		// zze runs only after M0 returns normally. A RemoteException is logged and
		    		// skips it.
		    		RemoteServiceClient.zze(tank);
		            return;
		        } catch (RemoteException e) {
		            garbage.log().h.b("Failed to send current screen to the service", e);
		        }
				return;
			}
			case 2: {
				MeasurementBinder hunt = (MeasurementBinder)this.target;
				MeasurementBinder.zza(hunt).V();
				com.google.android.gms.measurement.internal.ConditionalUserProperty outer = (com.google.android.gms.measurement.internal.ConditionalUserProperty)this.argument;
				if (outer.n.W() == null) {
					UploadService manager = MeasurementBinder.zza(hunt);
					String name = outer.l;
					Objects.requireNonNull(name, "null reference");
					AppInfo cit = manager.I(name);
					if (cit != null) {
						manager.i(outer, cit);
					}
				} else {
					UploadService manager = MeasurementBinder.zza(hunt);
					String name = outer.l;
					Objects.requireNonNull(name, "null reference");
					AppInfo cit = manager.I(name);
					if (cit != null) {
						manager.F(outer, cit);
					}
				}
				return;
			}
			case 4: {
				RemoteServiceConnection guard = (RemoteServiceConnection)this.target;
				synchronized (guard) {
					// The flag is cleared under the guard's lock before the n() check, so it stays
					// cleared even on the early return.
					RemoteServiceConnection.zza(guard, false);
					if (guard.d.n()) {
						return;
					}
					guard.d.log().p.a("Connected to service");
					RemoteServiceClient jacket = guard.d;
					jacket.checkOnWorkerThread();
					RemoteMeasurementService intf = (RemoteMeasurementService)this.argument;
					Objects.requireNonNull(intf, "null reference");
					jacket.f = intf;
					jacket.r();
					jacket.q();
					return;
				}
			}
			case 5: {
				AppMeasurementDynamiteService serv = (AppMeasurementDynamiteService)this.target;
				serv.a.u().I((measurement.EventArgs)this.argument, serv.a.d());
				return;
			}
			case 6: {
				UploadService strategy = (UploadService)this.argument;
				strategy.V();
				UploadService made = (UploadService)this.argument;
				Runnable taskRunnable = (Runnable)this.target;
				made.worker().checkOnWorkerThread();
				// The list is created on first use. The runnable is appended between V() and X().
				if (made.q == null) {
					made.q = new ArrayList<>();
				}
				made.q.add(taskRunnable);
				strategy = (UploadService)this.argument;
				strategy.X();
				return;
			}
			case 7: {
				TaskManager manager = (TaskManager)this.target;
				Observable planner = (Observable)this.argument;
				// A cancelled argument cancels the result instead of being executed.
				if (planner.isCanceled()) {
					TaskManager.getSource(manager).setCancelled();
					return;
				}
				Object object;
				try {
					object = TaskManager.getEngine(manager).execute(planner);
				} catch (TaskException failure) {
						// A TaskException that wraps an Exception reports that cause. Any other
						// cause, such as an Error or null, reports the wrapper itself.
						Throwable cause = failure.getCause();
						if (cause instanceof Exception) {
							Exception e = (Exception)cause;
							TaskManager.getSource(manager).setException(e);
							return;
						}
						TaskManager.getSource(manager).setException(failure);
						return;
					} catch (Exception eOut) {
						TaskManager.getSource(manager).setException(eOut);
						return;
					}
				TaskManager.getSource(manager).setResult(object);
				return;
			}
			case 8: {
				OnCompleteHolder collector = (OnCompleteHolder)this.target;
				synchronized (OnCompleteHolder.getLock(collector)) {
					if (OnCompleteHolder.getListener(collector) != null) {
						OnCompleteHolder.getListener(collector).onComplete((Observable)this.argument);
					}
					return;
				}
			}
			// Every other opcode takes the continuation path.
			default: {
				Observable externalPlanner;
				try {
					Observable planner = (Observable)this.argument;
					externalPlanner = ContinuationTask.getEngine((ContinuationTask)this.target).apply(planner.getResult());
				} catch (TaskException failure) {
					Throwable cause = failure.getCause();
					if (cause instanceof Exception) {
						ContinuationTask cat = (ContinuationTask)this.target;
						Exception e = (Exception)cause;
						cat.source.setException(e);
						return;
					}
					ContinuationTask cat = (ContinuationTask)this.target;
					cat.source.setException(failure);
					return;
				} catch (CancellationException trapper) {
					ContinuationTask cat = (ContinuationTask)this.target;
					cat.source.setCancelled();
					return;
				} catch (Exception eOut) {
					ContinuationTask cat = (ContinuationTask)this.target;
					cat.source.setException(eOut);
					return;
				}
				// A null continuation result is reported as a NullPointerException instead of
				// leaving the source unset.
				if (externalPlanner == null) {
					ContinuationTask cat = (ContinuationTask)this.target;
					NullPointerException npe = new NullPointerException("Continuation returned null");
					cat.source.setException(npe);
					return;
				}
				ContinuationTask cat = (ContinuationTask)this.target;
				// The continuation task listens for success, failure and completion of the
				// returned task, all on the shared executor.
				Executor exy = ExecutorHolder.EXECUTOR;
				externalPlanner.addSuccessListener(exy, cat);
				externalPlanner.addFailureListener(exy, (ContinuationTask)this.target);
				externalPlanner.addCompleteListener(exy, (ContinuationTask)this.target);
				return;
			}
		}
	}
}
