package api;

import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

/**
 * An API bound to a client: calls on it run on the client on the looper's thread.
 */
public class GoogleApi<O extends Api.ApiOptions> {
    public final Looper looper;
    public final Api.AnyClient client;
    private final Handler handler;

    public GoogleApi(Looper looper, Api.AnyClient client) {
        this.looper = looper;
        this.client = client;
        this.handler = new Handler(looper);
    }

    /**
     * Posts method to run on the client; code 0 marks a write, 1 a read. A dead remote fails the
     * method with a status instead.
     */
    @SuppressWarnings("unchecked")
    public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>>
    void doApiCall(int code, T method) {
        handler.post(() -> {
            try {
                method.run((A) client);
            } catch (DeadObjectException e) {
                method.setFailedResult(new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage()));
            }
        });
    }
}
