/*
 * Holds one client's connection pieces and the results its connection steps report; the static
 * accessors let other classes in the package read or set them by passing the instance. Two result
 * slots are filled separately, by setConnectionResult and setResultOnly, and notifyConnectionDone
 * merges them to choose between the connection callbacks and the failure listener. reportFailure
 * and handleSignInResponse store a result and report at once. Nothing here takes the lock itself;
 * getLock hands it to callers.
 */
package api.internal;

import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import api.Api;
import auth.SignInClient;
import signin.SignInResponse;

import java.util.concurrent.locks.Lock;

/**
 * A client's connection state under its lock: the results its connection callbacks report, and
 * the callbacks that get the outcome.
 */
public final class ApiClientImpl implements TaskFactory {
    public final Looper looper;
    private final Lock lock;
    private final ApiHandler handler;
    private final ClientSettings clientSettings;
    private final SignInClient signInClient;
    private final Api.Client remoteClient;
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private final GoogleApiClient.ConnectionCallbacks reconnectCallbacks;
    private final GoogleApiClient.OnConnectionFailedListener failedListener;
    /**
     * Bundle handed to onConnected on success; it stays null until storeBundle is called, so
     * onConnected can receive null.
     */
    private Bundle bundle;
    private ConnectionResult connectionResult;
    /**
     * Second result slot, set only through setResultOnly; notifyConnectionDone prefers it when it
     * failed or when the first slot is empty.
     */
    private ConnectionResult reconnectResult;
    private boolean inProgress;

    public ApiClientImpl(Looper looper, Lock lock, ClientSettings clientSettings,
            SignInClient signInClient, Api.Client remoteClient,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.ConnectionCallbacks reconnectCallbacks,
            GoogleApiClient.OnConnectionFailedListener failedListener) {
        this.looper = looper;
        this.lock = lock;
        // The handler is built on the same looper that is stored above, so its messages run on
        // that looper's thread.
        this.handler = new ApiHandler(looper);
        this.clientSettings = clientSettings;
        this.signInClient = signInClient;
        this.remoteClient = remoteClient;
        this.connectionCallbacks = connectionCallbacks;
        this.reconnectCallbacks = reconnectCallbacks;
        this.failedListener = failedListener;
    }

    public static Lock getLock(ApiClientImpl client) {
        return client.lock;
    }

    public static ApiHandler getHandler(ApiClientImpl client) {
        return client.handler;
    }

    public static ClientSettings getClientSettings(ApiClientImpl client) {
        return client.clientSettings;
    }

    public static SignInClient getSignInClient(ApiClientImpl client) {
        return client.signInClient;
    }

    public static Api.Client getRemoteClient(ApiClientImpl client) {
        return client.remoteClient;
    }

    public static GoogleApiClient.ConnectionCallbacks getConnectionCallbacks(ApiClientImpl client) {
        return client.connectionCallbacks;
    }

    public static GoogleApiClient.ConnectionCallbacks getReconnectCallbacks(ApiClientImpl client) {
        return client.reconnectCallbacks;
    }

    public static boolean isInProgress(ApiClientImpl client) {
        return client.inProgress;
    }

    public static void storeBundle(ApiClientImpl client, Bundle bundle) {
        client.bundle = bundle;
    }

    public static void setConnectionResult(ApiClientImpl client, ConnectionResult result) {
        client.connectionResult = result;
    }

    public static void setResultOnly(ApiClientImpl client, ConnectionResult result) {
        client.reconnectResult = result;
    }

    public static void setSuspendedFlag(ApiClientImpl client, boolean suspended) {
    }

    public static void setSuspendedState(ApiClientImpl client, int cause, boolean connected) {
    }

    /**
     * Reports the outcome once a result is in: a failure of either side goes to the failure
     * listener, else the connection callbacks get the stored bundle.
     */
    public static void notifyConnectionDone(ApiClientImpl client) {
        ConnectionResult result = client.connectionResult;
        // Worked cases: first slot success and second slot failure gives the failure; first slot
        // failure and second slot success keeps the first failure; first slot null and second slot
        // set uses the second.
        if (client.reconnectResult != null && (result == null || !client.reconnectResult.isSuccess())) {
            result = client.reconnectResult;
        }
        // Nothing has been reported yet, so no callback fires; a later report calls this again.
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            client.connectionCallbacks.onConnected(client.bundle);
        } else {
            client.failedListener.onConnectionFailed(result);
        }
    }

    /** A failure the user can resolve. */
    public static boolean isResolutionRequired(ApiClientImpl client, ConnectionResult result) {
        return result.hasResolution();
    }

    /** Drops the results reported so far. */
    public static void clearPending(ApiClientImpl client) {
        // After clearing, notifyConnectionDone reports nothing until a new result is stored.
        client.connectionResult = null;
        client.reconnectResult = null;
    }

    /** Disconnects the client, so it can connect again once resolved. */
    public static void notifyAllClients(ApiClientImpl client) {
        client.remoteClient.disconnect("Connection needs a resolution.");
    }

    public static void reportFailure(ApiClientImpl client, ConnectionResult result) {
        // This overwrites the first slot and then reports through the same merge, so a failed
        // result already in the second slot is still what the listener gets.
        setConnectionResult(client, result);
        notifyConnectionDone(client);
    }

    public static void handleSignInResponse(ApiClientImpl client, SignInResponse response) {
        // The response's result replaces the first slot and is reported whether it succeeded or
        // failed; ConnectionHelper, by contrast, forwards only failures.
        setConnectionResult(client, response.connectionResult);
        notifyConnectionDone(client);
    }
}
