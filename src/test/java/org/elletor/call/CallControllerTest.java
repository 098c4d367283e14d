/*
 * Checks CallController's conference validity check against a local RestServer. The asynchronous
 * callback result is turned into a future so each check can be awaited. A fresh server is started
 * and stopped around each test.
 */
package org.elletor.call;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.elletor.net.RestStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class CallControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private RestServer server;
    private CallController controller;

    @Before
    public void setUp() throws Exception {
        server = RestStandIn.start(context);
        controller = CallController.getInstance(context, RestStandIn.apiManager(context));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Completes the future with true on success and false on failure, so the error itself is
     * dropped and only the outcome is checked.
     */
    private static CallStateCheckerInterface into(CompletableFuture<Boolean> valid) {
        return new CallStateCheckerInterface() {
            @Override
            public void onSuccess() {
                valid.complete(true);
            }

            @Override
            public void onFailure(Throwable error) {
                valid.complete(false);
            }
        };
    }

    private boolean conference(String conferenceId) throws Exception {
        CompletableFuture<Boolean> valid = new CompletableFuture<>();
        controller.videoConferenceIsValid(into(valid), conferenceId);
        // Blocks up to 60 seconds for the callback; a timeout throws instead of returning false.
        return valid.get(60, TimeUnit.SECONDS);
    }

    @Test
    public void anEndedOrUnknownConferenceIsNotValid() throws Exception {
        // A conference stored as ended fails the check, and so does conf-3, which the server was
        // never given.
        server.putConference("conf-2", "ended");
        assertEquals(false, conference("conf-2"));
        assertEquals(false, conference("conf-3"));
    }
}
