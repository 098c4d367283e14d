/*
 * Mutable holder of the session token, jwt and uuid kept by SsoController. The voip config sets
 * all three, a refresh replaces the jwt and session token, and the object itself is passed to
 * onFinished.
 */
package org.elletor.sso;

public class RegisterationData {
    private String mSessionToken;
    private String mJwt;
    private String mUuid;

    public RegisterationData() {

    }

    public String getJwt() {
        return mJwt;
    }

    public String getSessionToken() {
        return mSessionToken;
    }
    public String getUuid() {
        return mUuid;
    }

    public void setJwt(String value) {
        mJwt = value;
    }

    public void setSessionToken(String value) {
        mSessionToken = value;
    }

    public void setUuid(String value) {
        mUuid = value;
    }
}
