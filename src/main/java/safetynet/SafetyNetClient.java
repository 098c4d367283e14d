package safetynet;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;

/**
 * Client for the SafetyNet API.
 */
public class SafetyNetClient extends GoogleApi<Api.ApiOptions.NoOptions> {


    /**
     * Uses SafetyNet.API, which takes no options, with a fresh ApiExceptionMapper per client.
     */
    public SafetyNetClient(Context context) {
        super(context, SafetyNet.API, null, new ApiExceptionMapper());
    }

}
