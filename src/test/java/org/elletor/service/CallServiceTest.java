/*
 * Drives CallService through start commands and checks several outcomes: the native SIP methods it
 * calls, what it hands to IncomingCallService, and how the stop action on its foreground
 * notification ends it. Each test starts a local RestServer, which also resets the REST, SSO and
 * call singletons. It then clears the NativeCalls record and creates the service. startId
 * increases with every command, so each delivery has its own id.
 */
package org.elletor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.elletor.data.DatabaseController;
import org.elletor.net.RestStandIn;
import org.elletor.user.UserRepositoryTest;
import org.elletor.utils.IniUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import navatel.NativeCalls;
import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    /**
     * Voip config in the JSON shape the service registers with; the token test compares the
     * refreshed copy field by field against it.
     */
    private static final String CONFIG = "{\"userId\":\"u1\",\"jwt\":\"j1\",\"session_token\":\"s1\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CallService> controller;
    private RestServer server;
    private int startId;

    @Before
    public void setUp() throws Exception {
        server = RestStandIn.start(app);
        NativeCalls.clear();
        controller = Robolectric.buildService(CallService.class).create();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends one action, adding the boolean extra only when extra is non-null.
     */
    private void send(String action, String extra, boolean value) {
        Intent intent = new Intent(app, CallService.class).setAction(action);
        if (extra != null) intent.putExtra(extra, value);
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    private int calls(String method) {
        return NativeCalls.calls("CallService." + method).size();
    }

    @Test
    public void configIsRegisteredWhenAllowedAndAgainAfterNetworkReturns() {
        controller.withIntent(new Intent(app, CallService.class).setAction("VOIP_CONFIG_UPDATE")
                .putExtra("config", CONFIG)).startCommand(0, ++startId);
        // Storing a config alone does not register.
        assertEquals(0, calls("registerSIP"));

        send("VOIP_REGISTER", "IS_ALLOWED_TO_REGISTER", true);
        // Registration passes the config string to native code exactly as it was received.
        assertEquals(CONFIG, NativeCalls.calls("CallService.registerSIP").get(0).args[0]);

        // Losing the network unregisters, and regaining it registers again, giving two registerSIP
        // calls in total.
        send("NETWORK_AVAILABLE", "isConnected", false);
        assertEquals(1, calls("unregisterSIP"));
        send("NETWORK_AVAILABLE", "isConnected", true);
        assertEquals(2, calls("registerSIP"));

        send("DECLINE_CALL", null, false);
        assertEquals(1, calls("declineCall"));
    }

    @Test
    public void expiredTokenIsRefreshedIntoTheConfigAndRegisteredAgain() throws Exception {
        // The server holds session s1 for u1, the same token as in CONFIG, so the refresh is
        // accepted.
        server.putSession("u1", "s1");
        controller.withIntent(new Intent(app, CallService.class).setAction("VOIP_CONFIG_UPDATE")
                .putExtra("config", CONFIG)).startCommand(0, ++startId);
        send("VOIP_REGISTER", "IS_ALLOWED_TO_REGISTER", true);

        // The refresh finishes on another thread, so the test polls up to 600 times at 100 ms, 60
        // seconds in all, for the second registration.
        controller.get().onAuthenticateExpiredToken();
        for (int i = 0; i < 600 && calls("registerSIP") < 2; i++) Thread.sleep(100);
        String config = (String) NativeCalls.calls("CallService.registerSIP").get(1).args[0];
        JsonObject json = JsonParser.parseString(config).getAsJsonObject();
        // The re-registered config carries the server's current session token and a new jwt, and
        // the old registration was dropped exactly once before it.
        assertEquals(server.sessionToken("u1"), json.get("session_token").getAsString());
        assertNotEquals("j1", json.get("jwt").getAsString());
        assertEquals(1, calls("unregisterSIP"));
    }

    @Test
    public void incomingCallStartsIncomingCallServiceWithStoredCallerName() {
        DatabaseController db = new DatabaseController(app);
        // Stores a profile for uuid-a with the name Alice and the avatar file a.png.
        UserRepositoryTest.storeProfile(db, "uuid-a", "nick", "a.png", "Alice", "+98912", 0);
        db.close();
        CallService service = controller.get();

        service.onIncomingCall("sip-name", "call-1", "Audio call", "uuid-a");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IncomingCallService.class.getName(), started.getComponent().getClassName());
        assertEquals("START_SERVICE", started.getAction());
        assertEquals("Alice", started.getStringExtra("caller_name"));
        assertEquals("call-1", started.getStringExtra("call_id"));
        // The stored avatar name is resolved to user_profiles under the app's files directory.
        assertEquals(app.getFilesDir() + "/user_profiles/a.png", started.getStringExtra("caller_avatar"));

        // For a uuid without a stored profile, the SIP name becomes the caller name.
        service.onIncomingCall("sip-name", "call-2", "Audio call", "uuid-unknown");
        assertEquals("sip-name", shadowOf(app).getNextStartedService().getStringExtra("caller_name"));
    }

    @Test
    public void stopActionOfTheWatcherNotificationUnregistersAndStops() {
        CallService service = controller.get();
        Notification watcher = shadowOf(service).getLastForegroundNotification();
        // Action 0 of the watcher notification is the stop action; its saved intent is delivered
        // as an ordinary start command.
        Intent stop = shadowOf(watcher.actions[0].actionIntent).getSavedIntent();

        controller.withIntent(stop).startCommand(0, ++startId);
        assertEquals(1, calls("unregisterSIP"));
        // Stopping records foreground_service as false in the ini store's call section.
        assertEquals("false", IniUtils.getValue(app, "call", "foreground_service", null));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
