/*
 * Singleton that keeps the session's RegisterationData and refreshes it through SsoApiInterface.
 * updateRegistrationDataFromVoipConfig or setRegisterationData must supply the uuid and session
 * token first. startRefreshTokenFlow then calls init-refresh, builds a request from the returned
 * flow id and the stored values, and calls refreshToken. A 200 from refresh overwrites the jwt and
 * session token in place and hands that same object to the listener. Both requests are
 * asynchronous through enqueue, so results arrive only through SsoRefreshTokenInterface.
 */
package org.elletor.sso;

import android.content.Context;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.elletor.net.RestApiManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SsoController {
    private final static String TAG = SsoController.class.getSimpleName();
    /**
     * Volatile for the double-checked locking in getInstance: a thread that sees it non-null also
     * sees a fully built controller.
     */
    private static volatile SsoController mInstance;

    private final SsoApiInterface mSsoApiInterface;
    private RegisterationData mRegisterationData;

    private SsoController(Context context, RestApiManager apiManager) {
        // The Retrofit proxy comes from the supplied RestApiManager.
        mSsoApiInterface = apiManager.create(SsoApiInterface.class);
        mRegisterationData = new RegisterationData();
    }

    /**
     * Only the first call's apiManager is used; later calls return the existing instance and
     * ignore their arguments.
     */
    public static SsoController getInstance(final Context context, final RestApiManager apiManager) {
        if (mInstance == null) {
            synchronized (SsoController.class) {
                if (mInstance == null) {
                    mInstance = new SsoController(context, apiManager);
                }
            }
        }

        return mInstance;
    }

    /**
     * The stored uuid is not touched.
     */
    private void updateRegistrationDataFromRefreshToken(RefreshTokenResponse refreshToken) {
        mRegisterationData.setJwt(refreshToken.getJwt());
        mRegisterationData.setSessionToken(refreshToken.getSessionToken());
    }

    public void refreshToken(RefreshTokenRequestBody requestBody, final SsoRefreshTokenInterface listener) {
        Call<RefreshTokenResponse> call = mSsoApiInterface.refreshToken(requestBody);

        call.enqueue(new Callback<RefreshTokenResponse>() {
            @Override
            public void onResponse(Call<RefreshTokenResponse> call, Response<RefreshTokenResponse> response) {
                Log.d(TAG, String.format("Success to start refresh token with status code: %s",
                        String.valueOf(response.code())));


                // A 200 updates the data and calls onFinished. A 400 is only logged, and the
                // listener gets no callback. Any other status reaches onError with the code in the
                // message.
                if (response.code() == 200) {
                    /* Update member variables with refresh token response */
                    updateRegistrationDataFromRefreshToken(response.body());

                    // The listener gets the controller's own object, so changes it makes alter the
                    // stored state.
                    listener.onFinished(mRegisterationData);
                } else if (response.code() == 400){
                    Log.d(TAG, "Failed to refresh token due to Bad Request. HTTP code: " + response.code());
                } else {
                    Throwable throwable = new Throwable("Refresh token failed. HTTP code: "+ response.code());
                    listener.onError(throwable);
                }
            }
            @Override
            public void onFailure(Call<RefreshTokenResponse> call, Throwable t) {
                Log.e(TAG, "Failed to start refresh token due to:  " + t.toString());
                // Transport failures, such as no connection, go straight to onError.
                listener.onError(t);
            }
        });
    }

    public RegisterationData registrationData() {
        // Returns the live object, not a copy.
        return mRegisterationData;
    }

    public void setRegisterationData(RegisterationData registerationData) {
        // Replaces the held object; later refreshes mutate the new one.
        mRegisterationData = registerationData;
    }

    /**
     * Runs init-refresh, then refresh with its flow id and the stored uuid and session token. Only
     * a 200 from init-refresh goes on; any other status goes to onError.
     */
    public void startRefreshTokenFlow(final SsoRefreshTokenInterface listener) {
        Call<FlowIdResponse> call = mSsoApiInterface.initRefresh();

        call.enqueue(new Callback<FlowIdResponse>() {
            @Override
            public void onResponse(Call<FlowIdResponse> call, Response<FlowIdResponse> response) {
                Log.d(TAG, String.format("Success to start refresh token with status code: %s",
                        String.valueOf(response.code())));


                if (response.code() == 200) {
                    /* Get flow id from init-refresh request */
                    FlowIdResponse flowIdResponse = response.body();

                    // The uuid and session token are read when the init-refresh response arrives,
                    // not when the flow starts.
                    String uuid = mRegisterationData.getUuid();
                    String sessionToken = mRegisterationData.getSessionToken();
                    String flowId = flowIdResponse.getFlowId();
                    RefreshTokenRequestBody requestBody = new RefreshTokenRequestBody(flowId, uuid, sessionToken);

                    refreshToken(requestBody, listener);
                } else {
                    listener.onError(new Throwable("Init refresh failed. HTTP code: " + response.code()));
                }
            }
            @Override
            public void onFailure(Call<FlowIdResponse> call, Throwable t) {
                Log.e(TAG, "Failed to start refresh token due to:  " + t.toString());
                listener.onError(t);
            }
        });
    }

    public void updateRegistrationDataFromVoipConfig(String jsonStr) {
        /* Parse result to update member variables */
        JsonObject json;
        try {
            // Missing keys become empty strings and overwrite earlier values, so
            // {"userId":"u1","jwt":"j"} sets the uuid to "u1", the jwt to "j" and the session
            // token to "". If the input is not an object or a value fails getAsString, parsing
            // stops, but fields already set stay updated.
            json = JsonParser.parseString(jsonStr).getAsJsonObject();

            String uuid = json.has("userId") ? json.get("userId").getAsString() : "";
            mRegisterationData.setUuid(uuid);

            String jwt = json.has("jwt") ? json.get("jwt").getAsString() : "";
            mRegisterationData.setJwt(jwt);

            String sessionToken = json.has("session_token") ? json.get("session_token").getAsString() : "";
            mRegisterationData.setSessionToken(sessionToken);

            Log.d(TAG,"Success to update regsitration date from json config");
        } catch (Throwable e) {
                /* The config holds tokens, so its content is not logged */
                Log.e(TAG, "Could not parse malformed JSON");
        }
    }
}
