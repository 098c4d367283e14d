/*
 * Adapts a RemoteCall to the queued-method model: runTask runs the call on the connection's client
 * with the task completion source, and failures complete that source instead of escaping.
 * Auto-resolve and required features come straight from the call, and runWithTracker records the
 * source with the tracker and reports its completion through a CompletionListener.
 */
package api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;
import com.google.android.gms.common.internal.ApiExceptionUtil;

import api.Api;
import com.google.android.gms.common.Feature;
import tasks.TaskCompletionSource;

import java.util.Objects;

public final class TaskApiCall<ResultT> extends FeatureApiMethod {
    public final TaskCompletionSource<ResultT> taskCompletionSource;
    public final RemoteCall<Api.AnyClient, ResultT> apiCall;
    public final StatusExceptionMapper statusConverter;

    @Override
    public final void runWithTracker(CallbackTracker tracker, boolean b) {
        // Keyed by the completion source, with the flag passed in as the value.
        tracker.pendingCompletions.put(taskCompletionSource, b);
        taskCompletionSource.task
                .addOnCompleteListener(new CompletionListener(tracker, this
                        .taskCompletionSource));
    }

    @Override
    public final void setStatusError(Status status) {
        // The cast throws ClassCastException for any other mapper type; the exception itself comes
        // from ApiExceptionUtil.fromStatus.
        Objects.requireNonNull((ApiExceptionMapper) statusConverter);
        taskCompletionSource.setException(ApiExceptionUtil.fromStatus(status));
    }

    @Override
    public final void setException(Exception e) {
        taskCompletionSource.setException(e);
    }

    @Override
    public final void runTask(ClientConnection<?> connection) throws DeadObjectException {
        try {
            apiCall.run(connection.client, taskCompletionSource);
        } catch (DeadObjectException e2) {
            throw e2;
        } catch (RemoteException e) {
            setStatusError(statusFromRemoteException(e));
        } catch (RuntimeException e3) {
            // Runtime errors from the call fail the task with the same exception.
            setException(e3);
        }
    }

    @Override
    public final boolean shouldAutoResolve(ClientConnection<?> connection) {
        return apiCall.autoResolve;
    }

    @Override
    public final Feature[] getRequiredFeatures(ClientConnection<?> connection) {
        return apiCall.features;
    }

    public TaskApiCall(int statusCode,
            RemoteCall<Api.AnyClient, ResultT> apiCall,
            TaskCompletionSource<ResultT> completionSource, StatusExceptionMapper statusConverter) {
        super(statusCode);
        this.taskCompletionSource = completionSource;
        this.apiCall = apiCall;
        this.statusConverter = statusConverter;
        // Construction rejects code 2 combined with an auto-resolving call.
        if (statusCode == 2 && apiCall.autoResolve) {
            throw new IllegalArgumentException(
                    "Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }
}
