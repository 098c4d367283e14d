/*
 * Runs one of several unrelated deferred jobs, chosen by kind and applied to payload. The payload
 * must have the type that branch casts to, or the run fails with ClassCastException. Kind 0
 * cancels an availability notification, 1 and 2 manage container loading, and 3 sends dispatch
 * work to each loaded container's executor. Kind 4 logs deferred campaign attribution, and any
 * other kind detaches a remote service client.
 */
package api.internal;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.internal.gtm.ContainerBackend;
import com.google.android.gms.internal.gtm.ContainerLoader;
import com.google.android.gms.internal.gtm.TagManagerBackend;
import com.google.android.gms.internal.gtm.ContainerHolder;
import com.google.android.gms.internal.gtm.TagManagerLog;
import com.google.android.gms.internal.gtm.ContainerRefresher;
import com.google.android.gms.measurement.internal.RemoteServiceConnection;
import com.google.android.gms.measurement.internal.ConsentManager;
import com.google.android.gms.measurement.internal.RemoteMeasurementService;
import com.google.android.gms.measurement.internal.Rollouts;
import com.google.android.gms.measurement.internal.RemoteServiceClient;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

import common.AvailabilityNotifications;

import java.util.Collection;
import java.util.Objects;

public final class TaskRunnable
        implements Runnable
{
  public final int kind;
  public final Object payload;

  public TaskRunnable(Object payload, int kind){
    this.kind = kind;
    this.payload = payload;
  }

  public final void run() {
    switch (kind){
      case 0:
      {
        ConnectingState payload = (ConnectingState) this.payload;
        GoogleApiAvailabilityLight availability = ConnectingState.getAvailability(payload);
        Context context = ConnectingState.getContext(payload);
        // Throws NullPointerException when availability is null, before the notification is
        // touched, even though availability is not used afterwards.
        Objects.requireNonNull(availability);
        // The availability error notification is cancelled at most once per process.
        if (!AvailabilityNotifications.cancelled.getAndSet(true)) {
          try {
            // getAndSet marks the flag before the cancel is tried, so a null manager or a
            // SecurityException leaves it unretried for the rest of the process.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
              notificationManager.cancel(10436);
            }
          } catch (SecurityException e) {
            Log.d("GooglePlayServicesUtil",
                    "Suppressing Security Exception %s in cancelAvailabilityErrorNotifications.", e);
          }
        }
        return;
      }
      case 1:
        // The loading flag is cleared before refresh is called on the holder's refresher.
        ContainerHolder.setLoading((ContainerHolder) this.payload, false);
        ((ContainerRefresher) ContainerHolder.getRefresher((ContainerHolder) this.payload)).refresh();
        return;

      case 2:
      {
        ContainerLoader loader = (ContainerLoader) ((DispatchRunnable) this.payload).target;
        // Only a loader in state 1 or 2 is moved to state 4. A run that finds it in any other
        // state changes nothing.
        if (ContainerLoader.getState(loader) == 1 || ContainerLoader.getState(loader) == 2) {
          ContainerLoader.setState(loader, 4);
          TagManagerLog.error("Container load timed out after 5000ms.");
          // Run every task that was queued while waiting for the container.
          while (!ContainerLoader.getQueued((ContainerLoader) ((DispatchRunnable) this.payload).target).isEmpty()) {
            ContainerLoader current = (ContainerLoader) ((DispatchRunnable) this.payload).target;
            // Each queued task is removed and handed to the loader's executor rather than run
            // inline. The loop ends when the queue is empty.
            ContainerLoader.getExecutor(current).execute((Runnable) ContainerLoader.getQueued(current).remove());
          }
        }
        return;
      }

      case 3:
        // With no loaded containers, nothing is dispatched and only a warning is logged.
        if (TagManagerBackend.getContainers((TagManagerBackend) this.payload).isEmpty()) {
          TagManagerLog.warn("TagManagerBackend dispatch called without loaded container.");
        } else {
          for (ContainerBackend backend : (Collection<ContainerBackend>) TagManagerBackend.getContainers((TagManagerBackend) this.payload).values()) {
            // Each backend gets its own kind-4 DispatchRunnable on its own executor.
            backend.executor.execute(new DispatchRunnable(backend, 4));
          }
        }
        return;

      case 4:
      {
        Rollouts campaignHandler = ((ConsentManager) this.payload).rollouts;
        // Must run on the measurement worker thread.
        campaignHandler.core.worker().checkOnWorkerThread();
        if (campaignHandler.b()) {
          if (campaignHandler.c()) {
            // In this branch the stored referrer is cleared and a _cmpx event with placeholder
            // source and medium is logged under origin "auto".
            campaignHandler.core.prefs().z.set(null);
            Bundle bundle = new Bundle();
            bundle.putString("source", "(not set)");
            bundle.putString("medium", "(not set)");
            bundle.putString("_cis", "intent");
            bundle.putLong("_cc", 1L);
            campaignHandler.core.consentManager().logEvent("auto", "_cmpx", bundle);
          } else {
            String referrer = campaignHandler.core.prefs().z.get();
            if (TextUtils.isEmpty(referrer)) {
              campaignHandler.core.log().i.log("Cache still valid but referrer not found");
            } else {
              // Stored timestamp truncated to whole hours, one hour earlier.
              long clickTimestamp = (campaignHandler.core.prefs().deferredAttributionCacheTime.get() / DateUtils.HOUR_IN_MILLIS - 1L) * DateUtils.HOUR_IN_MILLIS;
              Uri uri = Uri.parse(referrer);
              Bundle bundle = new Bundle();
              Pair pair = new Pair<>(uri.getPath(), bundle);
              // Each referrer query parameter becomes a string entry in the event bundle, and _cc
              // is added after them, replacing any parameter with that name.
              for (String name : uri.getQueryParameterNames()) {
                bundle.putString(name, uri.getQueryParameter(name));
              }
              ((Bundle) pair.second).putLong("_cc", clickTimestamp);
              Object first = pair.first;
              // A referrer with no path is logged under origin "app".
              String origin = first == null ? "app" : (String) first;
              campaignHandler.core.consentManager().logEvent(origin, "_cmp", (Bundle) pair.second);
            }
            campaignHandler.core.prefs().z.set(null);
          }
          // Whenever b() holds, the cache time is reset to 0 after either branch.
          campaignHandler.core.prefs().deferredAttributionCacheTime.set(0L);
        }
        return;
      }

      // Every kind other than 0 to 4 lands here and expects a RemoteServiceConnection payload.
      default:
        // The client's service reference is set to null first, and then zzc is called on the same
        // client.
        RemoteServiceClient.setService(((RemoteServiceConnection) this.payload).client, null);
        RemoteServiceClient.zzc(((RemoteServiceConnection) this.payload).client);
        return;
    }
  }
}
