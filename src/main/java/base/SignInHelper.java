package base;

import com.google.android.gms.common.ConnectionResult;

/**
 * Sign-in step of a connection.
 */
public final class SignInHelper {
    private SignInHelper() {
    }

    /** Told when the sign-in failed. */
    public interface Callbacks {
        void onSignInFailed(ConnectionResult result);
    }
}
