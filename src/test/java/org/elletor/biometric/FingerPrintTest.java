/*
 * Checks that FingerPrintUtils reports fingerprint support from the detected hardware, and that a
 * missing sensor is forwarded to native code together with the callback's handle.
 */
package org.elletor.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import navatel.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintTest {

    @Test
    public void missingSensorReachesNative() {
        System.loadLibrary("Navatel_arm64-v8a");
        NativeCalls.clear();
        Application app = RuntimeEnvironment.getApplication();
        // With both the system feature and detected hardware set, isSupportedHardware returns
        // true; clearing only the hardware flag later makes it return false.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager manager = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        manager.setIsHardwareDetected(true);
        assertTrue(FingerPrintUtils.isSupportedHardware(app));

        manager.setIsHardwareDetected(false);
        FingerPrintCallback callback = new FingerPrintCallback(9L);
        // The test itself invokes the callback when support is missing, which records a
        // noFingerPrintSensor call carrying the handle 9.
        if (!FingerPrintUtils.isSupportedHardware(app))
            callback.onNoFingerPrintHardwareFound();
        assertEquals(9L, NativeCalls.calls("FingerPrintCallback.noFingerPrintSensor").get(0).args[0]);
        assertFalse(FingerPrintUtils.isSupportedHardware(app));
    }
}
