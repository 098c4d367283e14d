package org.elletor.sso;

import android.content.Context;
import android.util.Log;

import n9.b_2;
import n9.y;

import org.elletor.net.RestApiManager;

import z6.r_2;
import z6.t_2;

/**
 * Single shared controller that holds the registration data and runs the two-step token refresh.
 */
public class SsoController {
    private final static String TAG = SsoController.class.getSimpleName();
    private static volatile SsoController mInstance;

    private final SsoApiInterface mSsoApiInterface;
    private RegisterationData mRegisterationData;

    private SsoController(Context context, RestApiManager apiManager) {
        mSsoApiInterface = apiManager.create(SsoApiInterface.class);
        mRegisterationData = new RegisterationData();
    }

    /**
     * Double-checked locking on the volatile mInstance. The arguments count only on the first
     * call, and later calls return the existing instance.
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
     * uuid is left as it was. Only jwt and session token come from the refresh.
     */
    private void updateRegistrationDataFromRefreshToken(RefreshTokenResponse refreshToken) {
        mRegisterationData.setJwt(refreshToken.getJwt());
        mRegisterationData.setSessionToken(refreshToken.getSessionToken());
    }

    public void refreshToken(RefreshTokenRequestBody requestBody, final SsoRefreshTokenInterface listener) {
        b_2<RefreshTokenResponse> call = mSsoApiInterface.refreshToken(requestBody);

        call.l(new n9.d<RefreshTokenResponse>() {
            @Override
            public void onResponse(b_2<RefreshTokenResponse> call, y<RefreshTokenResponse> response) {
                Log.d(TAG, String.format("Success to start refresh token with status code: %s",
                        String.valueOf(response.a.o)));


                // On 200, the stored data is updated and passed on. On 400, the result is only
                // logged and the listener gets no callback. Any other status goes to onError.
                if (response.a.o == 200) {
                    /* Update member variables with refresh token response */
                    updateRegistrationDataFromRefreshToken(response.b);

                    // The listener receives the controller's own object, not a copy.
                    listener.onFinished(mRegisterationData);
                } else if (response.a.o == 400){
                    Log.d(TAG, "Failed to refresh token due to Bad Request. HTTP code: " + response.a.o);
                } else {
                    Throwable throwable = new Throwable("Refresh token failed. HTTP code: "+ response.a.o);
                    listener.onError(throwable);
                }
            }
            @Override
            public void onFailure(b_2<RefreshTokenResponse> call, Throwable t) {
                Log.e(TAG, "Failed to start refresh token due to:  " + t.toString());
                listener.onError(t);
            }
        });
    }

    public RegisterationData registrationData() {
        return mRegisterationData;
    }

    /**
     * Replaces the shared object, so later refresh updates write into the new one.
     */
    public void setRegisterationData(RegisterationData registerationData) {
        mRegisterationData = registerationData;
    }

    /**
     * Runs init-refresh, then refresh with its flow id and the stored uuid and session token. Only
     * a 200 from init-refresh goes on; any other status calls neither listener method.
     */
    public void startRefreshTokenFlow(final SsoRefreshTokenInterface listener) {
        b_2<FlowIdResponse> call = mSsoApiInterface.initRefresh();

        call.l(new n9.d<FlowIdResponse>() {
            @Override
            public void onResponse(b_2<FlowIdResponse> call, y<FlowIdResponse> response) {
                Log.d(TAG, String.format("Success to start refresh token with status code: %s",
                        String.valueOf(response.a.o)));


                if (response.a.o == 200) {
                    /* Get flow id from init-refresh request */
                    FlowIdResponse flowIdResponse = response.b;

                    String uuid = mRegisterationData.getUuid();
                    String sessionToken = mRegisterationData.getSessionToken();
                    String flowId = flowIdResponse.getFlowId();
                    RefreshTokenRequestBody requestBody = new RefreshTokenRequestBody(flowId, uuid, sessionToken);

                    refreshToken(requestBody, listener);
                }
            }
            @Override
            public void onFailure(b_2<FlowIdResponse> call, Throwable t) {
                Log.e(TAG, "Failed to start refresh token due to:  " + t.toString());
                listener.onError(t);
            }
        });
    }

    /**
     * A missing key becomes an empty string, so all three fields are overwritten. For example, a
     * config without jwt clears the old jwt. A parse error partway through keeps the fields
     * already set.
     */
    public void updateRegistrationDataFromVoipConfig(String jsonStr) {
        /* Parse result to update member variables */
        r_2 json;
        try {
            json = t_2.b(jsonStr).b();

            String uuid = json.h("userId") ? json.g("userId").d() : "";
            mRegisterationData.setUuid(uuid);

            String jwt = json.h("jwt") ? json.g("jwt").d() : "";
            mRegisterationData.setJwt(jwt);

            String sessionToken = json.h("session_token") ? json.g("session_token").d() : "";
            mRegisterationData.setSessionToken(sessionToken);

            Log.d(TAG,"Success to update regsitration date from json config");
        } catch (Throwable e) {
                /* The config holds tokens, so its content is not logged */
                Log.e(TAG, "Could not parse malformed JSON");
        }
    }
}
