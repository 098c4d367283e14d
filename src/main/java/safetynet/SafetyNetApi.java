package safetynet;

import java.util.List;

import com.google.android.gms.common.api.Response;
import com.google.android.gms.common.api.Result;

/**
 * Result types of the SafetyNet API.
 */
public interface SafetyNetApi {

    /**
     * Each Response subclass binds its type parameter to one of the deprecated result
     * interfaces below.
     */
    class HarmfulAppsResultResponse extends Response<HarmfulAppsResult> {}

    /**
     * Result holding the harmful app entries.
     */

    @Deprecated
    public interface HarmfulAppsResult extends Result {

        /**
         * Returns the harmful app entries.
         */
        List<AttestationPayload> getHarmfulApps();
    }

    class VerifyResultResponse extends Response<VerifyResult> {}

    /**
     * Result of a verification.
     */

    @Deprecated
    public interface VerifyResult extends Result {

        /**
         * Returns whether the verification succeeded.
         */
        boolean isVerified();
    }

    class JwsResultResponse extends Response<JwsResult> {}

    /**
     * Result holding a JWS string.
     */

    @Deprecated
    public interface JwsResult extends Result {

        /**
         * Returns the JWS string.
         */
        String getJws();
    }
}
