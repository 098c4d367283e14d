/*
 * Builds the shared SafetyNet API definition once, in a static initializer, pairing a
 * SafetyNetClientFactory with a fresh client key. SafetyNetClient passes this API object to
 * GoogleApi.
 */
package safetynet;

import com.google.android.gms.common.api.Api;
import impl.SafetyNetApiImpl;
import impl.SafetyNetSupport;

/** Holds the SafetyNet API definition and its implementation. */
public final class SafetyNet {

    @Deprecated
    public static final SafetyNetApi CLIENT_FACTORY;

    @Deprecated
    public static final Api<Api.ApiOptions.NoOptions> API;

    static {
        Api.ClientKey clientKey = new Api.ClientKey<>();
        SafetyNetClientFactory safetyNetClientFactory = new SafetyNetClientFactory();;
        API = new Api<>("SafetyNet.API", safetyNetClientFactory, clientKey);

        // CLIENT_FACTORY holds a SafetyNetApiImpl instance, not the client factory.
        CLIENT_FACTORY =  new SafetyNetApiImpl();
        new SafetyNetSupport();
    }
}
