package api.internal;

import com.google.android.gms.common.ConnectionResult;

/**
 * Told when connecting failed.
 */
public interface FailureCallback {
    void onFailure(ConnectionResult result);
}
