package org.elletor.call;

import android.content.Context;

import java.util.List;

import org.elletor.net.RestApiManager;
import org.qtproject.example.navamessenger.DialogListResponse;
import org.qtproject.example.navamessenger.ResponseObject;
import org.qtproject.example.navamessenger.RetrofitAPICall;
import org.qtproject.example.navamessenger.StatusResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Single shared controller that asks the REST server whether a pushed call or video conference
 * is still valid before the app wakes up for it.
 */
public class CallController {
    private static volatile CallController mInstance;

    private final RetrofitAPICall mApiCall;

    private CallController(Context context, RestApiManager apiManager) {
        mApiCall = apiManager.create(RetrofitAPICall.class);
    }

    /**
     * The arguments count only on the first call, and later calls return the existing instance.
     */
    public static CallController getInstance(Context context, RestApiManager apiManager) {
        if (mInstance == null) {
            synchronized (CallController.class) {
                if (mInstance == null) {
                    mInstance = new CallController(context, apiManager);
                }
            }
        }
        return mInstance;
    }

    /**
     * Valid while the server still lists a dialog for the call id.
     */
    public void incomingCallIsValid(final CallStateCheckerInterface listener, String callId) {
        mApiCall.getData(callId).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                List<DialogListResponse> dialogs = response.body() != null ? response.body().getDialog() : null;
                if (response.code() == 200 && dialogs != null && !dialogs.isEmpty()) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(new Throwable("No dialog for call " + callId + ". HTTP code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                listener.onFailure(t);
            }
        });
    }

    /**
     * Valid while the server reports the conference as active.
     */
    public void videoConferenceIsValid(final CallStateCheckerInterface listener, String conferenceId) {
        mApiCall.getVideoConferenceState(conferenceId).enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                String status = response.body() != null ? response.body().getStatus() : null;
                if (response.code() == 200 && "active".equals(status)) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(new Throwable("Conference " + conferenceId + " is not active: " + status
                            + ". HTTP code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                listener.onFailure(t);
            }
        });
    }
}
