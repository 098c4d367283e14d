/*
 * Sends each fingerprint authentication event to a native function, passing along the native
 * handle given at construction. Java does nothing beyond choosing which native function to call.
 */
package org.elletor.biometric;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Helper class to simplify JNI callback
 */
public class FingerPrintCallback implements FingerPrintAuthCallback {

    /**
     * Native handle that is passed back unchanged on every call and never read in Java; it is 0
     * unless the constructor sets it.
     */
    private long mCallback = 0;

    public FingerPrintCallback(long callback) {
        mCallback = callback;
    }

    public native void fingerPrintNotSupported(long callback);

    public native void authFailed(long callback, int error);

    public native void authSuccess(long callback);

    public native void noFingerPrint(long callback);

    public native void noFingerPrintSensor(long callback);

    @Override
    public void onNoFingerPrintHardwareFound() {
        noFingerPrintSensor(mCallback);
    }

    @Override
    public void onNoFingerPrintRegistered() {
        noFingerPrint(mCallback);
    }

    @Override
    public void onBelowMarshmallow() {
        // Platforms older than Marshmallow are reported to native code as fingerprint not
        // supported.
        fingerPrintNotSupported(mCallback);
    }

    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        // The crypto object is not passed on; native code learns only that authentication
        // succeeded.
        authSuccess(mCallback);
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        // Only the error code reaches native code; the message is dropped.
        authFailed(mCallback, errorCode);
    }
}
