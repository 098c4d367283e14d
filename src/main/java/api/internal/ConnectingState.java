/*
 * Tracks a connection attempt that waits for a known number of service bindings to report. Each
 * failed binding goes through handleFailure, and only the first failure is kept. Callers count
 * each report with allReported, and once it returns true they call proceed. proceed reports the
 * kept failure, or success, to the host's callbacks. The step field moves from 0 through 1 to 2,
 * and isInStep lets callers check it.
 */
package api.internal;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import api.Api;

import java.util.concurrent.locks.Lock;

/**
 * Connecting in steps: step 0 waits until every service binding has reported; the first failure,
 * or success, then goes to the host's callbacks.
 */
public final class ConnectingState {
    private final ClientsConnector host;
    private final Context context;
    private final GoogleApiAvailabilityLight availability;
    private final Lock lock;
    private int step;
    /**
     * This counts the bindings still to report, starting at the constructor's bindings value.
     */
    private int pendingBindings;
    private ConnectionResult failure;

    public ConnectingState(ClientsConnector host, Context context,
            GoogleApiAvailabilityLight availability, Lock lock, int bindings) {
        this.host = host;
        this.context = context;
        this.availability = availability;
        this.lock = lock;
        this.pendingBindings = bindings;
    }

    public static ClientsConnector getHost(ConnectingState state) {
        return state.host;
    }

    public static Context getContext(ConnectingState state) {
        return state.context;
    }

    public static GoogleApiAvailabilityLight getAvailability(ConnectingState state) {
        return state.availability;
    }

    public static Lock getLock(ConnectingState state) {
        return state.lock;
    }

    public static boolean isInStep(ConnectingState state, int step) {
        return state.step == step;
    }

    /** Keeps the first failed binding's result. */
    public static void handleFailure(ConnectingState state, ConnectionResult result, Api<?> api,
            boolean autoManage) {
        // Later failures are dropped, so the failure that gets reported is the earliest one.
        if (state.failure == null) {
            state.failure = result;
        }
    }

    /** Counts one more reported binding; true once all have reported. */
    public static boolean allReported(ConnectingState state) {
        // Pre-decrement with bindings 2: the first call gives 1 (false) and the second gives 0
        // (true). A third call gives -1 and is never true again. Starting at 0, the first call
        // already gives -1.
        return --state.pendingBindings == 0;
    }

    /** Leaves step 0 with the kept failure, or success. */
    public static void proceed(ConnectingState state) {
        // Step 1 lasts only until reportConnectionResult sets step 2 on the next line.
        state.step = 1;
        reportConnectionResult(state, state.failure != null ? state.failure
                : ConnectionResult.RESULT_SUCCESS);
    }

    public static void reportConnectionResult(ConnectingState state, ConnectionResult result) {
        state.step = 2;
        if (result.isSuccess()) {
            // Success passes a null bundle to the host's onConnected.
            state.host.callbacks.onConnected(null);
        } else {
            state.host.callbacks.onConnectionFailure(result);
        }
    }
}
