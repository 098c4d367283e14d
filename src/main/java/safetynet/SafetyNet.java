package safetynet;

import api.ApiDefinition;
import impl.SafetyNetApiImpl;
import impl.SafetyNetSupport;

/** Holds the SafetyNet API definition and its implementation. */
public final class SafetyNet {

    @Deprecated
    public static final SafetyNetApi CLIENT_FACTORY;

    @Deprecated
    public static final ApiDefinition<ApiDefinition.Options.NoOptions> API;

    static {
        // The definition pairs the name "SafetyNet.API" with the factory that builds
        // SafetyNetClientImpl; SafetyNetClient hands API to its base.
        ApiDefinition.ClientKey clientKey = new ApiDefinition.ClientKey<>();
        SafetyNetClientFactory safetyNetClientFactory = new SafetyNetClientFactory();;
        API = new ApiDefinition<>("SafetyNet.API", safetyNetClientFactory, clientKey);

        CLIENT_FACTORY =  new SafetyNetApiImpl();
        new SafetyNetSupport();
    }
}
