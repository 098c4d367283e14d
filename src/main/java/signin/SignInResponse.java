/*
 * Carries a sign-in's outcome as one ConnectionResult, which SignInCallbacks.onSignInComplete
 * receives.
 */
package signin;

import com.google.android.gms.common.ConnectionResult;

/**
 * The outcome of a sign-in.
 */
public final class SignInResponse {
    public final ConnectionResult connectionResult;

    public SignInResponse(ConnectionResult connectionResult) {
        this.connectionResult = connectionResult;
    }
}
