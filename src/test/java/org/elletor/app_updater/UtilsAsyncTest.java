/*
 * Fetches the latest app release from a local RestServer through UtilsAsync.LatestAppVersion and
 * checks what reaches the listener. Each test gets a fresh server, started before it and stopped
 * after it.
 */
package org.elletor.app_updater;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class UtilsAsyncTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = RestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs one fetch and returns the single object passed to the listener, either an UpdateInfo or
     * an AppUpdaterError.
     */
    private Object latest() throws Exception {
        results.clear();
        UtilsAsync.LatestAppVersion task = new UtilsAsync.LatestAppVersion(context, server.baseUrl() + "app-updater/latest",
                new IAppUpdater.LibraryListener() {
                    @Override
                    public void onSuccess(UpdateInfo update) {
                        results.add(update);
                    }

                    @Override
                    public void onFailed(AppUpdaterGeneralTypes.AppUpdaterError error) {
                        results.add(error);
                    }
                });
        task.execute();
        // get waits up to 60 seconds for the background work. Idling the main looper then runs
        // what the task posted to it, so the listener has been called before the count is checked.
        task.get(60, TimeUnit.SECONDS);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void latestAppVersionReportsTheServedRelease() throws Exception {
        server.setLatestApp("2.14.1", 2141, "fixes", "https://store.example/app");
        UpdateInfo update = (UpdateInfo) latest();
        assertEquals("2.14.1", update.getLatestVersion());
        assertEquals(Integer.valueOf(2141), update.getLatestVersionCode());
        assertEquals("https://store.example/app", update.getUrlToDownload().toString());

        // A version of Varies with device is reported as the UPDATE_VARIES_BY_DEVICE error instead
        // of an update.
        server.setLatestApp("Varies with device", 0, "", "https://store.example/app");
        assertEquals(AppUpdaterGeneralTypes.AppUpdaterError.UPDATE_VARIES_BY_DEVICE, latest());
    }
}
