/*
 * Checks connectivity and manages at most one network callback per registering Context. register
 * drops any callback already held for that same Context instance before it adds the new one, and
 * unregister removes and unregisters it. The static map is shared by both and guarded by LOCK. Its
 * keys are compared by identity, so two distinct Context objects get separate entries even if they
 * are equal. isNetworkConnected keeps no state and only asks for the active network.
 */
package org.elletor.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.util.Log;

import java.util.IdentityHashMap;
import java.util.Map;

public class NetworkMonitor {

    /**
     * Guards NETWORK_CALLBACKS so that one thread's remove-then-register can't interleave with
     * another thread's.
     */
    private static final Object LOCK = new Object();

    // Callbacks keyed by the exact Context instance that registered them
    private static final Map<Context, ConnectivityManager.NetworkCallback> NETWORK_CALLBACKS =
            new IdentityHashMap<>();

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; a null result (no active network) yields false.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager mConnectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        @SuppressLint("MissingPermission") NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return (mNetworkInfo != null && mNetworkInfo.isAvailable() && mNetworkInfo.isConnected());
    }

    public static void register(Context context, ConnectivityManager.NetworkCallback callback) {
        if (context == null || callback == null) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }

        // A network with either Wi-Fi or cellular transport satisfies the request.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        synchronized (LOCK) {
            // Removing the old callback first means registering again for the same Context
            // replaces it rather than adding a second one; IllegalArgumentException is ignored
            // because the old callback may no longer be registered.
            ConnectivityManager.NetworkCallback oldCallback = NETWORK_CALLBACKS.remove(context);
            if (oldCallback != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(oldCallback);
                } catch (IllegalArgumentException ignored) {
                }
            }
            try {
                connectivityManager.registerNetworkCallback(request, callback);
                // The callback is stored only after registration succeeds, so after a failed
                // registration unregister does nothing for that Context.
                NETWORK_CALLBACKS.put(context, callback);
            } catch (RuntimeException exception) {
                Log.w("NetworkMonitor", "network callback registration failed", exception);
            }
        }
    }

    public static void unregister(Context context) {
        if (context == null) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }

        synchronized (LOCK) {
            // A Context that was never registered, or was already unregistered, returns here with
            // nothing to do.
            ConnectivityManager.NetworkCallback callback = NETWORK_CALLBACKS.remove(context);
            if (callback == null) {
                return;
            }

            try {
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
