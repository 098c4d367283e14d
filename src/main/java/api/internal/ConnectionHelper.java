package api.internal;

import base.SignInHelper;
import signin.SignInResponse;

/**
 * The sign-in step of a connection: a failed response goes to the client's callbacks.
 */
public final class ConnectionHelper {
    private final SignInHelper.Callbacks client;

    public ConnectionHelper(SignInHelper.Callbacks client) {
        this.client = client;
    }

    public static SignInHelper.Callbacks getClient(ConnectionHelper helper) {
        return helper.client;
    }

    public static void handleSignInResponse(ConnectionHelper helper, SignInResponse response) {
        if (!response.connectionResult.isSuccess()) {
            helper.client.onSignInFailed(response.connectionResult);
        }
    }
}
