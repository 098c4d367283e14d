package org.elletor.sso;

import n9.b_2;

import p9.a_2;
import p9.o_2;

/**
 * Two-step refresh: init-refresh gives a flow id, which refresh then takes.
 */
public interface SsoApiInterface {
    @o_2(value = "uaa-dragon/api/v1/init-refresh")
    b_2<FlowIdResponse> initRefresh();

    @o_2(value = "uaa-dragon/api/v1/refresh")
    b_2<RefreshTokenResponse> refreshToken(@a_2 RefreshTokenRequestBody body);
}
