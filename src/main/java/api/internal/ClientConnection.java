package api.internal;

import android.os.DeadObjectException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import api.Api;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * The manager's record of one API's client: calls wait here until the client is connected, then
 * run on it.
 */
public final class ClientConnection<O extends Api.ApiOptions> {
    public final GoogleApiManager manager;
    public final Api.Client client;
    public final int instanceId;
    public final Map<ListenerKey.Key<?>, ListenerRecord<?>> listeners = new HashMap<>();
    public final CallbackTracker tracker = new CallbackTracker();
    public final Queue<ApiMethodBase> queue = new ArrayDeque<>();

    public ClientConnection(GoogleApiManager manager, Api.Client client, int instanceId) {
        this.manager = manager;
        this.client = client;
        this.instanceId = instanceId;
    }

    /** Runs call on the client when connected, else keeps it until the connection is made. */
    public void run(ApiMethodBase call) {
        if (!client.isConnected()) {
            queue.add(call);
            return;
        }
        call.runWithTracker(tracker, client.requiresSignIn());
        try {
            call.runTask(this);
        } catch (DeadObjectException e) {
            handleConnectionSuspended(this, 1);
        }
    }

    /** Runs the calls kept while connecting. */
    public void onConnected() {
        ApiMethodBase call;
        while ((call = queue.poll()) != null) {
            run(call);
        }
    }

    /** Fails every kept call: with exception when given, else with a status naming result. */
    public void sendFailure(ConnectionResult result, Exception exception) {
        Status status = new Status(17, "Connection failed with: " + result);
        ApiMethodBase call;
        while ((call = queue.poll()) != null) {
            if (exception != null) {
                call.setException(exception);
            } else {
                call.setStatusError(status);
            }
        }
    }

    /** The connection was suspended for cause; the client connects again. */
    public static void handleConnectionSuspended(ClientConnection<?> connection, int cause) {
        connection.client.connect(null, connection.client.getScopes());
    }

    public static Api.Client getClient(ClientConnection<?> connection) {
        return connection.client;
    }
}
