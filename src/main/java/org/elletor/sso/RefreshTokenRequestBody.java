/*
 * Request body for the refresh call: the flow id from init-refresh plus the stored uuid and
 * session token.
 */
package org.elletor.sso;

public class RefreshTokenRequestBody {
    private String flow_id;
    private String uuid;
    private String session_token;

    public RefreshTokenRequestBody(String flow_id, String uuid, String session_token) {
        this.flow_id = flow_id;
        this.uuid = uuid;
        this.session_token = session_token;
    }
}
