package client;

import com.google.android.gms.common.ConnectionResult;

/**
 * Callbacks of a client bound to a remote service.
 */
public final class RemoteClient {
    private RemoteClient() {
    }

    /** Told when the client's account signed out. */
    public interface SignOutCallback {
        void onSignOutComplete();
    }

    /** Told how binding to the service went. */
    public interface BindingReportCallback {
        void onReportServiceBinding(ConnectionResult result);
    }
}
