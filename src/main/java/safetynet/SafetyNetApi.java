package safetynet;

import java.util.List;

import api.ApiResult;
import api.ResponseHolder;

/**
 * Result types of the SafetyNet API.
 */
public interface SafetyNetApi {

    /**
     * Each ResponseHolder subclass binds its type parameter to one of the deprecated result
     * interfaces below.
     */
    class HarmfulAppsResultResponse extends ResponseHolder<HarmfulAppsResult> {}

    /**
     * Result holding the harmful app entries.
     */

    @Deprecated
    public interface HarmfulAppsResult extends ApiResult {

        /**
         * Returns the harmful app entries.
         */
        List<AttestationPayload> getHarmfulApps();
    }

    class VerifyResultResponse extends ResponseHolder<VerifyResult> {}

    /**
     * Result of a verification.
     */

    @Deprecated
    public interface VerifyResult extends ApiResult {

        /**
         * Returns whether the verification succeeded.
         */
        boolean isVerified();
    }

    class JwsResultResponse extends ResponseHolder<JwsResult> {}

    /**
     * Result holding a JWS string.
     */

    @Deprecated
    public interface JwsResult extends ApiResult {

        /**
         * Returns the JWS string.
         */
        String getJws();
    }
}
