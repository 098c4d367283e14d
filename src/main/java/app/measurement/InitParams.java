/*
 * Carries the origin and the consent settings Bundle together; the constructor stores the Bundle
 * reference without copying it.
 */
package app.measurement;

import android.os.Bundle;

/** Start-up parameters of the measurement service. */
public final class InitParams {
    public final String origin;
    public final Bundle consentSettings;

    public InitParams(String origin, Bundle consentSettings) {
        this.origin = origin;
        this.consentSettings = consentSettings;
    }
}
