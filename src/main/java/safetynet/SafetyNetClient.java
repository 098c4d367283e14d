package safetynet;

import android.content.Context;

import api.ApiClientBase;
import api.ApiDefinition;
import internal.ApiAdapter;

/**
 * Client for the SafetyNet API.
 */
public class SafetyNetClient extends ApiClientBase<ApiDefinition.Options.NoOptions> {


    /**
     * Uses SafetyNet.API, which takes no options, with a fresh ApiAdapter per client.
     */
    public SafetyNetClient(Context context) {
        super(context, SafetyNet.API, null, new ApiAdapter());
    }

}
