package api.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.collection.ArraySet;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.ApiKey;

import api.Api;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one connection per API key and runs their work on its handler's thread.
 */
public final class GoogleApiManager implements Handler.Callback {
    public static final Object LOCK = new Object();

    public final Handler handler;
    public final Map<ApiKey<?>, ClientConnection<?>> connections = new ConcurrentHashMap<>();
    public ConnectionlessLifecycleHelper pendingHelper;
    public final Set<ApiKey<?>> pendingKeys = new ArraySet<>();
    private int nextInstanceId;

    public GoogleApiManager(Looper looper) {
        this.handler = new Handler(looper, this);
    }

    /** The connection of key, made for client on first use. */
    public ClientConnection<?> register(ApiKey<?> key, Api.Client client) {
        ClientConnection<?> connection = connections.get(key);
        if (connection == null) {
            connection = new ClientConnection<>(this, client, nextInstanceId++);
            connections.put(key, connection);
        }
        return connection;
    }

    /** Runs call on key's connection on the handler's thread. */
    public void execute(ApiKey<?> key, ApiMethodBase call) {
        handler.post(() -> connections.get(key).run(call));
    }

    /** Makes helper the pending one and adds its keys. */
    public void addPending(ConnectionlessLifecycleHelper helper) {
        synchronized (LOCK) {
            if (pendingHelper != helper) {
                pendingHelper = helper;
                pendingKeys.clear();
            }
            pendingKeys.addAll(helper.apiKeys);
        }
    }

    /** Fails the calls of the connection numbered index with result, on the handler's thread. */
    public void reportError(ConnectionResult result, int index) {
        handler.sendMessage(handler.obtainMessage(5, index, 0, result));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // a helper's host was destroyed: nothing stays pending
                synchronized (LOCK) {
                    pendingHelper = null;
                    pendingKeys.clear();
                }
                return true;
            case 5:
                for (ClientConnection<?> connection : connections.values()) {
                    if (connection.instanceId == msg.arg1) {
                        connection.sendFailure((ConnectionResult) msg.obj, null);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    public static Handler getHandler(GoogleApiManager manager) {
        return manager.handler;
    }

    public static Map<ApiKey<?>, ClientConnection<?>> getConnectionMap(GoogleApiManager manager) {
        return manager.connections;
    }
}
