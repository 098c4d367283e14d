/*
 * Checks the foundation pieces: native callbacks recorded through NativeCalls, section-scoped
 * values kept by IniUtils, and NetworkMonitor registering a single callback per context. setUp
 * loads the native library and clears the recorded calls before each test, so each test sees only
 * its own calls.
 */
package org.elletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;


import org.elletor.biometric.FingerPrintCallback;
import org.elletor.net.NetworkMonitor;
import org.elletor.utils.IniUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import navatel.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Loading the library binds the native methods, and clearing NativeCalls keeps calls from
        // earlier tests out of the counts below.
        System.loadLibrary("Navatel_arm64-v8a");
        NativeCalls.clear();
    }

    @Test
    public void nativeMethodReachesTheStandIn() {
        // onAuthFailed forwards the handle 42 and the code 7 as the first two arguments of one
        // recorded call; the message string is not checked.
        new FingerPrintCallback(42L).onAuthFailed(7, "locked");
        List<NativeCalls.Call> calls = NativeCalls.calls("FingerPrintCallback.authFailed");
        assertEquals(1, calls.size());
        assertEquals(42L, calls.get(0).args[0]);
        assertEquals(7, calls.get(0).args[1]);
    }

    @Test
    public void iniValuesAreWrittenAndReadBySection() {
        // The surrounding quotes are stripped on read, and an equals sign inside a value is kept,
        // as k=1 shows.
        IniUtils.setValue(context, "network", "base_url", "\"http://127.0.0.1:1/\"");
        IniUtils.setValue(context, "db", "key", "k=1");
        assertEquals("http://127.0.0.1:1/", IniUtils.getValue(context, "network", "base_url", null));
        assertEquals("k=1", IniUtils.getValue(context, "db", "key", null));
        // A key present only in another section falls back to the default.
        assertEquals("none", IniUtils.getValue(context, "network", "key", "none"));
    }

    @Test
    public void networkCallbackIsRegisteredOncePerContext() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback first = new ConnectivityManager.NetworkCallback();
        ConnectivityManager.NetworkCallback second = new ConnectivityManager.NetworkCallback();
        // Registering a second callback for the same context replaces the first, so only second
        // stays registered.
        NetworkMonitor.register(context, first);
        NetworkMonitor.register(context, second);
        assertEquals(1, Shadows.shadowOf(cm).getNetworkCallbacks().size());
        assertTrue(Shadows.shadowOf(cm).getNetworkCallbacks().contains(second));
        assertTrue(NetworkMonitor.isNetworkConnected(context));
        NetworkMonitor.unregister(context);
        assertFalse(Shadows.shadowOf(cm).getNetworkCallbacks().contains(second));
    }
}
