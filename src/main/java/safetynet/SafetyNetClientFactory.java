package safetynet;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import impl.SafetyNetClientImpl;

/**
 * Builds the client used by the SafetyNet API.
 *
 */
public final class SafetyNetClientFactory extends Api.AbstractClientBuilder {

    /**
     * Creates a {@link SafetyNetClientImpl}.
     *
     * @param context the app context.
     * @param looper the looper that client uses to handle callbacks.
     * @param settings the client settings.
     * @param options not used by this implementation.
     * @param callbacks the connection callbacks.
     * @param failedListener called to handle a failed connection.
     * @return the new {@link SafetyNetClientImpl}.
     */
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // options is dropped because the API uses NoOptions; the other arguments pass through
        // unchanged, and every call builds a new client.
        return new SafetyNetClientImpl(context, looper, settings, callbacks, failedListener);
    }
}
