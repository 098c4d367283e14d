/*
 * Retrofit declarations of the two POST steps of a token refresh: init-refresh returns a flow id,
 * and refresh exchanges it for new tokens.
 */
package org.elletor.sso;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SsoApiInterface {
    @POST(value = "uaa-dragon/api/v1/init-refresh")
    Call<FlowIdResponse> initRefresh();

    @POST(value = "uaa-dragon/api/v1/refresh")
    Call<RefreshTokenResponse> refreshToken(@Body RefreshTokenRequestBody body);
}
