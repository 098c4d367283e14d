package safetynet;

import android.content.Context;
import android.os.Looper;

import api.ApiConnection;
import api.ApiDefinition;
import client.ClientSettings;
import impl.SafetyNetClientImpl;

/**
 * Builds the client used by the SafetyNet API.
 *
 */
public final class SafetyNetClientFactory extends ApiDefinition.ClientBuilder {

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
    public final ApiDefinition.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, ApiConnection.ConnectionCallbacks callbacks, ApiConnection.ConnectionFailedListener failedListener) {
        // options is dropped because the API uses NoOptions; the other arguments pass through
        // unchanged, and every call builds a new client.
        return new SafetyNetClientImpl(context, looper, settings, callbacks, failedListener);
    }
}
