/*
 * Wraps an API call so its outcome lands in a TaskCompletionSource. Subclasses supply doExecute,
 * and runTask turns every failure into an exception on the completer.
 */
package api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import tasks.TaskCompletionSource;

public abstract class ApiTask<T> extends FeatureApiMethod {
    public final TaskCompletionSource<T> completer;

    public ApiTask(int priority, TaskCompletionSource<T> completer) {
        super(priority);
        this.completer = completer;
    }

    @Override
    public final void setStatusError(Status status) {
        this.completer.setException(new ApiException(status));
    }

    @Override
    public final void setException(Exception exception) {
        this.completer.setException(exception);
    }

    @Override
    public final void runTask(ClientConnection<?> connection) throws DeadObjectException {
        try {
            this.doExecute(connection);
        } catch (DeadObjectException e) {
            this.setStatusError(ApiMethodBase.statusFromRemoteException(e));
            throw e;
        } catch (RemoteException e) {
            this.setStatusError(ApiMethodBase.statusFromRemoteException(e));
        } catch (RuntimeException e) {
            this.setException(e);
        }

    }

    public abstract void doExecute(ClientConnection<?> connection) throws RemoteException;

    /**
     * This override does nothing, so the tracker and flag have no effect for these tasks.
     */
    @Override
    public void runWithTracker(CallbackTracker tracker, boolean state) {
    }
}
