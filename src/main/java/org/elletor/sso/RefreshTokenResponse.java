/*
 * Holds the session token, jwt and uuid from the refresh call. SsoController copies only the jwt
 * and session token into RegisterationData and leaves the stored uuid unchanged.
 */
package org.elletor.sso;

public class RefreshTokenResponse {
    private String session_token;
    private String jwt;
    private String uuid;

    public RefreshTokenResponse () {
    }

    public String getJwt() {
        return jwt;
    }

    public String getSessionToken() {
        return session_token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setJwt(String value) {
        jwt = value;
    }

    public void setSession_token(String value) {
        session_token = value;
    }

    public void setUuid(String value) {
        uuid = value;
    }
}
