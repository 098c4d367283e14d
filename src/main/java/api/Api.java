package api;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.AccountAccessor;

import java.util.Set;

/**
 * An API of the client library: its options, and the client that talks to the service.
 */
public final class Api<O extends Api.ApiOptions> {
    /** Options an API is created with. */
    public interface ApiOptions extends com.google.android.gms.common.api.Api.ApiOptions {
    }

    /** Any client an API call may run on. */
    public interface AnyClient extends com.google.android.gms.common.api.Api.AnyClient {
    }

    /** A client connected to a service. */
    public interface Client extends AnyClient {
        /** Connects to the service, signed in through accessor when given, for scopes. */
        void connect(AccountAccessor accessor, Set<Scope> scopes);

        boolean requiresSignIn();

        Set<Scope> getScopes();

        boolean isConnected();

        /** Drops the connection; reason tells why. */
        void disconnect(String reason);
    }
}
