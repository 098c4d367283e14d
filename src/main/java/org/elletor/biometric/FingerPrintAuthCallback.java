/*
 * Receives the result of a fingerprint authentication. The result is missing hardware, no enrolled
 * fingerprint, a platform too old, success with its crypto object, or failure with a code and
 * message.
 */
package org.elletor.biometric;

import android.hardware.fingerprint.FingerprintManager;

public interface FingerPrintAuthCallback {
    void onNoFingerPrintHardwareFound();

    void onNoFingerPrintRegistered();

    void onBelowMarshmallow();

    void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject);

    void onAuthFailed(int errorCode, String errorMessage);
}
