package signin;

/**
 * Receives the response of a sign-in.
 */
public abstract class SignInCallbacks {
    public abstract void onSignInComplete(SignInResponse response);
}
