/*
 * Feeds one Api's service-binding outcome into a ConnectingState while it is in step 0. The state
 * is held through a WeakReference, so a report that arrives after it has been collected is
 * dropped. A failed result goes to handleFailure with this api and autoManage flag. Once
 * allReported holds, the state proceeds.
 */
package api.internal;

import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;

import api.Api;
import client.RemoteClient;

import java.lang.ref.WeakReference;

public final class ServiceBindingListener
        implements RemoteClient.BindingReportCallback {
    public final WeakReference<ConnectingState> managerRef;
    public final Api<?> api;
    public final boolean autoManage;

    public ServiceBindingListener(ConnectingState manager, Api<?> api, boolean autoManage) {
        this.managerRef = new WeakReference<>(manager);
        this.api = api;
        this.autoManage = autoManage;
    }

    @Override
    public final void onReportServiceBinding(ConnectionResult result) {
        ConnectingState manager = this.managerRef.get();
        if (manager == null) {
            return;
        }

        // Checked before the lock is taken. A call from any thread other than the client's looper
        // throws IllegalStateException.
        Preconditions.checkState(Looper.myLooper() == ConnectingState.getHost(manager).apiClient.looper,
                "onReportServiceBinding must be called on the GoogleApiClient handler thread");
        ConnectingState.getLock(manager).lock();
        try {
            // Reports that arrive after the state has left step 0 are ignored, though the lock is
            // still taken and released.
            if (ConnectingState.isInStep(manager, 0)) {
                boolean success = result.isSuccess();
                if (!success) {
                    ConnectingState.handleFailure(manager, result, this.api, this.autoManage);
                }

                // Checked after failures too, so a failed binding still counts toward every
                // binding having reported.
                if (ConnectingState.allReported(manager)) {
                    ConnectingState.proceed(manager);
                }
            }
        } finally {
            ConnectingState.getLock(manager).unlock();
        }
    }

    public static boolean isAutoManage(ServiceBindingListener listener) {
        return listener.autoManage;
    }
}
