package org.elletor.biometric;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Utility class to be used with fingerprint auth related queries
 */
public class FingerPrintUtils {
    /**
     * Checks the support for fingerprint hardware.
     *
     * @param context application context
     * @return true if fingerprint sensor is available, false otherwise
     */
    public static boolean isSupportedHardware(Context context) {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    /***
     * Display security settings.
     *
     * @param context application context
     */
    public static void openSecuritySettings(Context context) {
        // Pass an Activity context: this intent carries no new-task flag.
        context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }
}
