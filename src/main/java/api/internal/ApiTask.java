package api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import api.ApiFailure;
import com.google.android.gms.common.api.Status;
import tasks.TaskCompleter;

/**
 * An API call whose outcome is delivered through a TaskCompleter, either as an exception or as a
 * result.
 */
public abstract class ApiTask<T> extends BaseApiCall {
    public final TaskCompleter<T> completer;

    public ApiTask(int priority, TaskCompleter<T> completer) {
        super(priority);
        this.completer = completer;
    }

    @Override
    public final void setStatusError(Status status) {
        this.completer.setException(new ApiFailure(status));
    }

    @Override
    public final void setException(Exception exception) {
        this.completer.setException(exception);
    }

    @Override
    public final void runTask(ApiConnection<?> connection) throws DeadObjectException {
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

    public abstract void doExecute(ApiConnection<?> connection) throws RemoteException;

    @Override
    public void runWithTracker(ResultTracker tracker, boolean state) {
    }
}
