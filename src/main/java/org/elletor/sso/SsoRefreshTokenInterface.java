package org.elletor.sso;

/**
 * Result callback for SsoController's refresh: onFinished gets the updated data, onError gets the
 * failure.
 */
public interface SsoRefreshTokenInterface {
    void onFinished(RegisterationData result);

    void onError(Throwable t);
}
