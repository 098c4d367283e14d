/*
 * Stand-in for Google Play services' SafetyNetApi result types: only the attestation response
 * the app reads (never produced by the stand-in client, which refuses every request).
 */
package com.google.android.gms.safetynet;

public interface SafetyNetApi {

    class AttestationResponse {
        private final String jwsResult;

        public AttestationResponse(String jwsResult) {
            this.jwsResult = jwsResult;
        }

        public String getJwsResult() {
            return jwsResult;
        }
    }
}
