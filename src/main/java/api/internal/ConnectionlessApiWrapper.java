/*
 * Sends reads and writes straight to the wrapped GoogleApi and returns the same method object, so
 * callers wait on it as they would with a connected client; the looper also comes from the
 * GoogleApi.
 */
package api.internal;

import android.os.Looper;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

import api.Api;
import api.GoogleApi;

/**
 * Client that forwards calls to a {@link GoogleApi} without a connection of its own.
 */
public final class ConnectionlessApiWrapper<O extends Api.ApiOptions> extends ConnectionlessClient {
    public final GoogleApi<O> googleApi;

    public ConnectionlessApiWrapper(GoogleApi<O> googleApi) {
        super(
                "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.");
        this.googleApi = googleApi;
    }

    @Override
    public final <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>>
    T doWrite(T t) {
        // Code 0 marks a write here; doRead passes 1.
        googleApi.doApiCall(0, t);
        // Returned unchanged, so the result arrives through the object the caller passed in.
        return t;
    }

    @Override
    public final <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T doRead(
            T apiMethodImpl) {
        googleApi.doApiCall(1, apiMethodImpl);
        return apiMethodImpl;
    }

    @Override
    public final Looper getLooper() {
        return googleApi.looper;
    }
}
