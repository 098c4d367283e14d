/*
 * Exercises CheckRoot's root, custom ROM, emulator, SELinux, developer mode, tampering and
 * SafetyNet probes, plus AccessManager's full-screen alert checks, under Robolectric. Device state
 * is faked through shadows: installed packages, running processes, Build fields, system properties
 * and settings. Native methods are stubbed and recorded through NativeCalls, which setUp clears so
 * each test sees only its own calls. The RootJava, RootNative and CustomRom logs return what has
 * built up and then start empty, which the exact string comparisons rely on.
 */
package org.elletor.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import navatel.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class IntegrityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The native library is loaded before any probe runs, since CheckRoot and RootUtil have
        // native methods that the tests record.
        System.loadLibrary("Navatel_arm64-v8a");
        NativeCalls.clear();
        // ExistenceEmulator reads Build once at class load and the SIM values at its first init,
        // so every test sets an emulator's values before the first getHelper.
        ShadowBuild.setHardware("goldfish");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("310260");
    }

    private CheckRoot helper(Context context) {
        CheckRoot checkRoot = CheckRoot.getHelper(context);
        // Logging is switched on for every helper because the assertions read the probes' JSON
        // logs.
        checkRoot.setLogFlag(true);
        return checkRoot;
    }

    /**
     * Installs a package with only its name set, both on the PackageInfo and on its
     * ApplicationInfo.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void knownRootAppIsFoundAndReported() {
        CheckRoot clean = helper(app);
        // A fresh app has none of the packages looked for, so all three package probes start out
        // false.
        assertFalse(clean.J_detectRootCloakApps());
        assertFalse(clean.J_checkForDangerousApps());
        assertFalse(clean.J_checkXposedPkg());

        install("eu.chainfire.supersu");
        CheckRoot rooted = helper(app);
        assertTrue(rooted.J_detectRootCloakApps());
        assertTrue(rooted.J_DeviceIsRooted());
        String report = new String(rooted.J_DeviceRootJava_Log());
        // The report wraps its entries in a RootJava array and ends with the supersu entry; the
        // message argument prints the whole report if the check fails.
        assertTrue(report, report.startsWith("{ \"RootJava\":[") && report.endsWith("{\"Package_Supersu\":\"True\"}] }"));
        // A second read returns an empty string because the first read drained the log.
        assertEquals("", new String(rooted.J_DeviceRootJava_Log()));

        // a running superuser process closes its probe's entry once
        ActivityManager.RunningAppProcessInfo su = new ActivityManager.RunningAppProcessInfo("eu.chainfire.supersu", 1, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(su));
        // RootUtil writes into the same log that CheckRoot reads; after the drain the new entry
        // arrives comma-prefixed and without the RootJava wrapper.
        assertTrue(new RootUtil().checkRootMethod11());
        assertEquals(",{\"RunnAppProc_supersu_superuser\":\"True\"}", new String(rooted.J_DeviceRootJava_Log()));
    }

    @Test
    public void nativeSuProbeIsReported() {
        CheckRoot checkRoot = helper(app);
        // With no stub the native su check answers false, and its log holds a single False entry.
        assertFalse(checkRoot.J_checkBinarySuNative());
        assertEquals("{ \"RootNative\":[{\"Binary_Su_Native\":\"False\"}] }", new String(checkRoot.J_DeviceRootNative_Log()));

        // The stub makes the native method return 1, which the Java side turns into true.
        NativeCalls.willReturn("org.elletor.security.RootUtil.checkForBinarySu", 1);
        assertTrue(checkRoot.J_checkBinarySuNative());
        assertEquals("{ \"RootNative\":[{\"Binary_Su_Native\":\"True\"}] }", new String(checkRoot.J_DeviceRootNative_Log()));
        // Index 1 is the second recorded native call, the one made at the true check; its first
        // argument is the array of paths probed, starting with /sbin/su.
        Object[] paths = (Object[]) NativeCalls.calls("RootUtil.checkForBinarySu").get(1).args[0];
        assertEquals("/sbin/su", paths[0]);
    }

    @Test
    public void testKeysInBuildTagsMarkACustomRom() {
        CheckRoot checkRoot = helper(app);
        ShadowBuild.setTags("release-keys");
        checkRoot.J_DeviceCustomROM();
        // contains is used because the log may hold other entries besides the build tag; this read
        // also drains it, so the later log holds exactly one entry.
        assertTrue(new String(checkRoot.J_DeviceCustomROM_Log()).contains("{\"Build_Tag\":\"False\"}"));

        ShadowBuild.setTags("test-keys");
        assertTrue(checkRoot.J_DeviceCustomROM());
        assertEquals("{ \"CustomRom\":[{\"Build_Tag\":\"True\"}] }", new String(checkRoot.J_DeviceCustomROM_Log()));
    }

    @Test
    public void emulatorBuildAndSimValuesMakeAnEmulator() {
        CheckRoot checkRoot = helper(app);
        assertTrue(checkRoot.J_DeviceEmulator());
        // Both emulator signs come from setUp: the goldfish hardware value and the network
        // operator set on the telephony shadow.
        assertTrue(new String(checkRoot.J_DeviceEmulatorBuildTags_Log()).contains("{\"Emulator_Build_HARDWARE\":\"True\"}"));
        assertTrue(new String(checkRoot.J_DeviceEmulatorTelephonary_Log()).contains("{\"Emulator_Telephony_NetworkOperator_0_3\":\"True\"}"));
    }

    @Test
    public void selinuxPropertyAndDeveloperOptionsAreRead() {
        CheckRoot checkRoot = helper(app);
        // Without the property override and the global setting, both checks are false.
        assertFalse(checkRoot.J_CheckSelinux());
        assertFalse(checkRoot.J_checkDeveloperOptionMode());

        ShadowSystemProperties.override("ro.build.selinux", "1");
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        assertTrue(checkRoot.J_CheckSelinux());
        assertTrue(checkRoot.J_checkDeveloperOptionMode());
    }

    @Test
    public void unacceptedPackageNameFailsTampering() {
        // The real package name is accepted, so no tampering is reported.
        assertFalse(helper(app).J_checkTamperingProtection());

        // A wrapper that reports a different package name is enough to make the same check report
        // tampering.
        Context clone = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.clone";
            }
        };
        assertTrue(helper(clone).J_checkTamperingProtection());
    }

    @Test
    public void safetyNetReachesNativeAsNotAttested() {
        CheckRoot checkRoot = helper(app);
        // The call returns false at once; the result for request 77 reaches native code only after
        // the main looper runs its posted work.
        assertFalse(checkRoot.J_CheckSafteyNet(77L));
        shadowOf(Looper.getMainLooper()).idle();
        List<NativeCalls.Call> calls = NativeCalls.calls("CheckRoot.callBackSafetyNetToCplusplus");
        assertEquals(1, calls.size());
        assertEquals(77L, calls.get(0).args[0]);
    }

    @Test
    public void fullScreenAlertAsksTheNotificationServiceAndOpensItsSettings() throws Exception {
        // Whatever the service answers, true or false, must come straight back from
        // canUseFullScreenAlert.
        assertTrue(fullScreenAlertAllowed(true));
        assertFalse(fullScreenAlertAllowed(false));

        AccessManager.openFullScreenAlertSettings(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, started.getAction());
        assertEquals("package:" + app.getPackageName(), started.getDataString());
    }

    // The system's answer, as the notification service gives it for this app.
    private boolean fullScreenAlertAllowed(boolean granted) throws Exception {
        // INotificationManager is a hidden platform interface, so it is loaded by name to build a
        // dynamic proxy.
        Class<?> type = Class.forName("android.app.INotificationManager");
        // Only canUseFullScreenIntent gets an answer; every other method returns null.
        Object service = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals("canUseFullScreenIntent") ? granted : null);
        // NotificationManager keeps its service binder in the static sService field, so the proxy
        // placed there answers the query; the finally block clears it so later code does not reach
        // this proxy.
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", service);
        try {
            return AccessManager.canUseFullScreenAlert(app);
        } finally {
            ReflectionHelpers.setStaticField(NotificationManager.class, "sService", null);
        }
    }
}
