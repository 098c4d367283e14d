/*
 * Retrofit endpoints resolved against the client's base URL. getData sends the call id as a query
 * parameter, and getVideoConferenceState puts the conference id in the path.
 */
package org.qtproject.example.navamessenger;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitAPICall {
    @GET("call-aux/api/v1/dlg-list")
    public Call<ResponseObject> getData(@Query("call_id") String key);

    @GET("video-conference/api/v1/conference/{conferenceId}/status")
    Call<StatusResponse> getVideoConferenceState(@Path("conferenceId") String conferenceId);

}
