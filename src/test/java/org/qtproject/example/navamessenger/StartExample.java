/*
 * Prints each step's outcome instead of asserting, so a failing step shows up only as a thrown
 * exception or as odd output.
 */
package org.qtproject.example.navamessenger;

import android.content.Intent;
import android.os.Looper;

import navatel.NativeCalls;

import org.elletor.utils.IniUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import restserver.RestServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example: Android starts CustomMainActivity from the launcher, then the Qt side
 * calls a few entry points as native code would, and this prints what reached the native side.
 * Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void startAndCallAsNativeCodeWould() throws Exception {
        // Cleared first so the final loop prints only the calls made in this run.
        NativeCalls.clear();
        RestServer server = RestServer.start();
        // The base URL is stored before the activity is built, pointing the network setting at the
        // local server.
        IniUtils.setValue(RuntimeEnvironment.getApplication(), "network", "base_url", server.baseUrl());
        System.out.println("REST stand-in: " + server.baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), CustomMainActivity.class);
        CustomMainActivity activity = Robolectric.buildActivity(CustomMainActivity.class, launcher).setup().get();
        // Prints whether the activity finished itself during setup, together with any toast it
        // showed.
        System.out.println("started; finishing (integrity gates): " + activity.isFinishing()
                + ", toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("getLocale -> " + activity.getLocale());
        // The permission is granted before permissionRequest, so the request is made with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        activity.permissionRequest(0x0002, "", "", "", "");
        activity.startCallForegroundService("{\"token\":\"t\"}");
        System.out.println("started service: " + shadowOf(activity).getNextStartedService());
        activity.showFlashMsg("hello from native");
        // Idling runs the posted toast so that the next line can read its text.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        for (NativeCalls.Call call : NativeCalls.all()) {
            System.out.println("native <- " + call.name + java.util.Arrays.toString(call.args));
        }
        server.stop();
    }
}
