package org.elletor.call;

/**
 * Result callback of CallController's checks: onSuccess when the call or conference is still
 * valid on the server, onFailure with the reason otherwise.
 */
public interface CallStateCheckerInterface {
    void onSuccess();

    void onFailure(Throwable error);
}
