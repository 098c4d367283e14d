package api.internal;

import signin.SignInResponse;

/**
 * Hands a sign-in response to the client under its lock.
 */
public final class ResponseTask extends LockedTask {
    public final SignInResponse response;

    public ResponseTask(ApiClientImpl client, TaskFactory factory, SignInResponse response) {
        super(client, factory);
        this.response = response;
    }

    @Override
    public void execute() {
        ApiClientImpl.handleSignInResponse(manager, response);
    }
}
