package api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;

import api.Api;
import tasks.TaskCompletionSource;

/**
 * The body of a task-based API call: runs on the client and sets the source.
 */
public abstract class RemoteCall<A extends Api.AnyClient, ResultT> {
    public final Feature[] features;
    public final boolean autoResolve;

    public RemoteCall(Feature[] features, boolean autoResolve) {
        this.features = features;
        this.autoResolve = autoResolve;
    }

    public abstract void run(A client, TaskCompletionSource<ResultT> source) throws RemoteException;
}
