/*
 * Checks that SsoController's refresh flow reports server refusals through onError. Each test
 * starts a local RestServer, which resets the singletons. It then builds the controller on the
 * base URL stored in the ini file and seeds registration data with user u-1 and session-0.
 */
package org.elletor.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.elletor.net.RestApiManager;
import org.elletor.net.RestStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class SsoControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private RestServer server;
    private SsoController sso;

    @Before
    public void setUp() throws Exception {
        server = RestStandIn.start(context);
        sso = SsoController.getInstance(context, RestStandIn.apiManager(context));
        sso.updateRegistrationDataFromVoipConfig("{\"userId\":\"u-1\",\"jwt\":\"jwt-0\",\"session_token\":\"session-0\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Turns the callback into a future; success data and the error both complete it, so callers
     * cast the result to whatever they expect.
     */
    private CompletableFuture<Object> refresh() {
        CompletableFuture<Object> result = new CompletableFuture<>();
        sso.startRefreshTokenFlow(new SsoRefreshTokenInterface() {
            @Override
            public void onFinished(RegisterationData data) {
                result.complete(data);
            }

            @Override
            public void onError(Throwable t) {
                result.complete(t);
            }
        });
        return result;
    }

    @Test
    public void aSessionTheServerNoLongerHoldsEndsInOnError() throws Exception {
        // The server holds session-1 while the client has session-0, so the refresh gets a 401 and
        // the stored session token stays session-0.
        server.putSession("u-1", "session-1");
        Throwable error = (Throwable) refresh().get(60, TimeUnit.SECONDS);
        assertTrue(error.getMessage(), error.getMessage().contains("401"));
        assertEquals("session-0", sso.registrationData().getSessionToken());
    }

    @Test
    public void anInitRefreshTheServerRefusesEndsInOnError() throws Exception {
        // Restarting clears the singletons again, so the RestApiManager built next uses the base
        // URL with gone/ appended, a path the server answers with 404.
        server.stop();
        server = RestStandIn.start(context);
        sso = SsoController.getInstance(context, RestApiManager.getInstance(context, server.baseUrl() + "gone/"));
        Throwable error = (Throwable) refresh().get(10, TimeUnit.SECONDS);
        assertTrue(error.getMessage(), error.getMessage().contains("404"));
    }
}
