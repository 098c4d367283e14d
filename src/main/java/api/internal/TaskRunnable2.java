/*
 * Runs one job chosen by opcode and casts target and argument to the types that opcode expects.
 * The opcodes cover sign-in responses, fanning tag events out, measurement service work (current
 * screen, conditional user properties, connection setup, event broadcast, queuing tasks) and task
 * plumbing. That plumbing runs an engine into a completion source, calls an on-complete listener,
 * and, for any unlisted opcode, chains continuations. The task paths turn failures into the
 * completion source: a TaskException with an Exception cause reports that cause, any other
 * TaskException reports itself, and other exceptions are reported as they are.
 */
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

public final class TaskRunnable2 implements Runnable {
	
	
	/**
	 * Cast in run() according to the opcode; mismatched types throw ClassCastException.
	 */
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
	
	/**
	 * General form. Opcode 6 built here acts like the shortcut constructor only if target is a
	 * Runnable and argument is an UploadService.
	 */
	public TaskRunnable2(Object target, Object argument, int opcode) {
		this.opcode = opcode;
		this.target = target;
		this.argument = argument;
	}
	
	@Override
	public final void run() {

		switch(this.opcode) {
			case 0: {
				// Passes the argument, a SignInResponse, to the helper's handler.
				ConnectionHelper.handleSignInResponse((ConnectionHelper)this.target, (signin.SignInResponse)this.argument);
				return;
			}
			case 1:
				// With an empty map this only logs. Otherwise each value gets its own EventEmitTask task,
				// with the same argument, on that value's executor g.
				if (TagManagerBackend.getContainers((TagManagerBackend)this.target).isEmpty()) {
					TagManagerLog.error("TagManagerBackend emit called without loaded container.");
				} else {
					for (ContainerBackend backend : (Collection<ContainerBackend>)TagManagerBackend.getContainers((TagManagerBackend)this.target).values()) {
						TagEvent event = (TagEvent)this.argument;
						EventEmitTask emitTask = new EventEmitTask(backend, event);
						backend.executor.execute(emitTask);
					}
				}
				return;

			case 3: {
				RemoteServiceClient client = (RemoteServiceClient)this.target;
				RemoteMeasurementService service = RemoteServiceClient.getService(client);
				// With no service bound this only logs and returns; no retry is made here.
				if (service == null) {
					client.log().error.log("Failed to send current screen to service");
					return;
				}
		        try {
					ScreenInfo info = (ScreenInfo)this.argument;
					String packageName;
					String name;
					String className;
					long id;
		            // A null ScreenInfo still sends a call, with id 0 and a null name and class.
		            // Both branches send the app's own package name.
		            if (info == null) {
		                packageName = client.context().getPackageName();
		                name = null;
		                className = null;
		                id = 0L;
		            } else {
		                id = info.id;
						name = info.name;
		                className = info.className;
		                packageName = client.context().getPackageName();
		            }
		            service.setCurrentScreen(id, name, className, packageName);
		    		// zze runs only after setCurrentScreen returns normally. A RemoteException is logged and
		    		// skips it.
		    		RemoteServiceClient.zze(client);
		            return;
		        } catch (RemoteException e) {
		            client.log().error.log("Failed to send current screen to the service", e);
		        }
				return;
			}
			case 2: {
				MeasurementBinder binder = (MeasurementBinder)this.target;
				MeasurementBinder.getUploadService(binder).beginBatch();
				com.google.android.gms.measurement.internal.ConditionalUserProperty property = (com.google.android.gms.measurement.internal.ConditionalUserProperty)this.argument;
				// A null property value clears the conditional user property, and a non-null value
				// sets it. In both cases a null appId throws NullPointerException, and an app
				// whose AppInfo is null is skipped.
				if (property.property.getValue() == null) {
					UploadService manager = MeasurementBinder.getUploadService(binder);
					String name = property.appId;
					Objects.requireNonNull(name, "null reference");
					AppInfo app = manager.getAppInfo(name);
					if (app != null) {
						manager.clearConditionalUserProperty(property, app);
					}
				} else {
					UploadService manager = MeasurementBinder.getUploadService(binder);
					String name = property.appId;
					Objects.requireNonNull(name, "null reference");
					AppInfo app = manager.getAppInfo(name);
					if (app != null) {
						manager.setConditionalUserProperty(property, app);
					}
				}
				return;
			}
			case 4: {
				RemoteServiceConnection guard = (RemoteServiceConnection)this.target;
				synchronized (guard) {
					// The flag is cleared under the guard's lock before the isConnected() check, so it stays
					// cleared even on the early return.
					RemoteServiceConnection.setConnecting(guard, false);
					if (guard.client.isConnected()) {
						return;
					}
					guard.client.log().verbose.log("Connected to service");
					RemoteServiceClient client = guard.client;
					client.checkOnWorkerThread();
					RemoteMeasurementService service = (RemoteMeasurementService)this.argument;
					// A null argument throws NullPointerException with "null reference" before
					// anything is stored.
					Objects.requireNonNull(service, "null reference");
					// The service is stored before runPending so the pending work can use it, and
					// the idle timer starts only after that.
					client.service = service;
					client.runPending();
					client.startIdleTimer();
					return;
				}
			}
			case 5: {
				AppMeasurementDynamiteService service = (AppMeasurementDynamiteService)this.target;
				// Broadcasts the EventArgs argument using the core's context.
				service.core.utils().broadcastEvent((measurement.EventArgs)this.argument, service.core.context());
				return;
			}
			case 6: {
				UploadService upload = (UploadService)this.argument;
				upload.beginBatch();
				Runnable taskRunnable = (Runnable)this.target;
				upload.worker().checkOnWorkerThread();
				// The list is created on first use. The runnable is appended between beginBatch() and endBatch().
				if (upload.queuedTasks == null) {
					upload.queuedTasks = new ArrayList<>();
				}
				upload.queuedTasks.add(taskRunnable);
				upload.endBatch();
				return;
			}
			case 7: {
				TaskManager manager = (TaskManager)this.target;
				Observable task = (Observable)this.argument;
				// A cancelled argument cancels the result instead of being executed.
				if (task.isCanceled()) {
					TaskManager.getSource(manager).setCancelled();
					return;
				}
				Object object;
				try {
					// Example: a TaskException wrapping an IOException reports the IOException,
					// one wrapping an Error reports the TaskException itself, and any other
					// Exception is reported directly.
					object = TaskManager.getEngine(manager).execute(task);
				} catch (TaskException failure) {
						Throwable cause = failure.getCause();
						if (cause instanceof Exception) {
							Exception e = (Exception)cause;
							TaskManager.getSource(manager).setException(e);
							return;
						}
						TaskManager.getSource(manager).setException(failure);
						return;
					} catch (Exception exception) {
						TaskManager.getSource(manager).setException(exception);
						return;
					}
				// Reached only when execute returned normally; a null result is stored as it is.
				TaskManager.getSource(manager).setResult(object);
				return;
			}
			case 8: {
				OnCompleteHolder holder = (OnCompleteHolder)this.target;
				// The listener is read and called inside the holder's lock, and nothing is called
				// when it is null.
				synchronized (OnCompleteHolder.getLock(holder)) {
					if (OnCompleteHolder.getListener(holder) != null) {
						OnCompleteHolder.getListener(holder).onComplete((Observable)this.argument);
					}
					return;
				}
			}
			default: {
				// Every opcode not listed above, including negatives and 9 or more, is treated as
				// a continuation.
				Observable nextTask;
				try {
					Observable task = (Observable)this.argument;
					// Exceptions from getResult are caught below in the same way as those from
					// apply.
					nextTask = ContinuationTask.getEngine((ContinuationTask)this.target).apply(task.getResult());
				} catch (TaskException failure) {
					Throwable cause = failure.getCause();
					if (cause instanceof Exception) {
						ContinuationTask continuation = (ContinuationTask)this.target;
						Exception e = (Exception)cause;
						continuation.source.setException(e);
						return;
					}
					ContinuationTask continuation = (ContinuationTask)this.target;
					continuation.source.setException(failure);
					return;
				} catch (CancellationException cancelled) {
					ContinuationTask continuation = (ContinuationTask)this.target;
					continuation.source.setCancelled();
					return;
				} catch (Exception exception) {
					ContinuationTask continuation = (ContinuationTask)this.target;
					continuation.source.setException(exception);
					return;
				}
				// Without this check a null next task would throw when the listeners are added
				// below.
				if (nextTask == null) {
					ContinuationTask continuation = (ContinuationTask)this.target;
					NullPointerException npe = new NullPointerException("Continuation returned null");
					continuation.source.setException(npe);
					return;
				}
				ContinuationTask continuation = (ContinuationTask)this.target;
				// The same continuation is added as success, failure and complete listener on one
				// executor, so every outcome of the next task reaches it.
				Executor executor = ExecutorHolder.EXECUTOR;
				nextTask.addSuccessListener(executor, continuation);
				nextTask.addFailureListener(executor, (ContinuationTask)this.target);
				nextTask.addCompleteListener(executor, (ContinuationTask)this.target);
				return;
			}
		}
	}
}
