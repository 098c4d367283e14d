package auth;

import signin.SignInCallbacks;

/**
 * Client of the sign-in service: starts a sign-in whose response goes to the callbacks.
 */
public interface SignInClient {
    void startSignIn(SignInCallbacks callbacks);
}
