package api;

import android.os.Looper;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

/**
 * A client whose calls are not bound to a connection of its own: connect, disconnect, the calls
 * that write or read, and the looper they report on.
 */
public abstract class ConnectionlessBase {
    public abstract void connect();

    public abstract void disconnect();

    public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>>
    T doWrite(T t) {
        throw new UnsupportedOperationException();
    }

    public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>>
    T doRead(T t) {
        throw new UnsupportedOperationException();
    }

    public Looper getLooper() {
        throw new UnsupportedOperationException();
    }
}
