package org.qtproject.example.navamessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import java.util.function.Supplier;

import com.google.firebase.messaging.FcmBroadcastProcessor;

import org.elletor.data.DatabaseController;
import org.elletor.net.RestStandIn;
import org.elletor.service.IncomingCallService;
import org.elletor.utils.IniUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import navatel.NativeCalls;
import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Used both as the stored profile and contact uuid and as the push sender, so the service's
     * lookup of the caller finds the rows inserted in the first test.
     */
    private static final String CALLER = "3f2504e0-4f89-11d3-9a0c-0305e82c3301";

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every started service and activity that the assertions read, and it lets
     * setUp answer bindService without a real system.
     */
    private final ShadowApplication app = org.robolectric.Shadows.shadowOf(context);
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped in tearDown, so calls and conferences put by one
        // test are not seen by the next.
        server = RestStandIn.start(context);
        // These statics outlive a single test; assertions such as mStartedFromFireBase and the
        // recorded native calls depend on starting from false and empty.
        CustomMainActivity.sQtStarted = false;
        CustomMainActivity.mPermissionRequested = false;
        CustomMainActivity.mStartedFromFireBase = false;
        NativeCalls.clear();
        // Firebase keeps its connection to the service for the process; each test is a new one.
        FcmBroadcastProcessor.reset();
        // The created service's binder is handed to the shadow below, so the bind made by
        // Firebase's receiver resolves to this instance.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Bound as Android binds the manifest's MESSAGING_EVENT service for Firebase's receiver.
        Intent bind = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        app.setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(context, MyFirebaseMessagingService.class), service.onBind(bind));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Delivers a data message the way Google Play services hands it to the app: a broadcast. */
    private void push(String... data) {
        // Firebase's receiver listens for this action; the extras become the message's data.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Arguments are read as key and value pairs, for example push("body", "voipcall") puts one
        // extra body=voipcall; an odd count throws on data[i + 1].
        for (int i = 0; i < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
        context.sendBroadcast(intent);
    }

    /**
     * Polls up to 600 times, 100 ms apart, which is about 60 seconds, idling the main looper each
     * time. It returns null if nothing appears, and the caller's assertion then fails; boolean
     * checks map false to null so that polling continues.
     */
    private static <T> T await(Supplier<T> next) throws InterruptedException {
        T value = next.get();
        for (int i = 0; i < 600 && value == null; i++) {
            Thread.sleep(100);
            // Runs main-thread work posted by the service, without which a started service or
            // activity might never be recorded.
            shadowOf(Looper.getMainLooper()).idle();
            value = next.get();
        }
        return value;
    }

    @Test
    public void voipCallPushStartsIncomingCallServiceOnlyForACallTheServerKnows() throws Exception {
        IniUtils.setValue(context, "security", "database_key", "k3y");
        DatabaseController db = new DatabaseController(context);
        ContentValues profile = new ContentValues();
        profile.put("uuid", CALLER);
        profile.put("nickname", "nick");
        profile.put("profpic", "caller.png");
        db.insertRow("profiles", profile);
        ContentValues contact = new ContentValues();
        contact.put("uuid", CALLER);
        contact.put("name", "Alice");
        contact.put("phone", "+98912");
        db.insertRow("contacts", contact);
        db.close();

        // call-2 is never put on the server, so its state lookup fails.
        push("body", "voipcall", "callid", "call-2", "from_uuid", CALLER, "call_type", "audio");
        // The ternary turns a missing log line into null so await keeps waiting for it.
        assertTrue(await(() -> ShadowLog.getLogsForTag("chatclient").stream()
                .anyMatch(l -> l.msg.startsWith("Failed to get call state")) ? true : null));
        // Only Firebase's receiver bound the messaging service; no call service started.
        assertEquals("com.google.firebase.MESSAGING_EVENT", app.getNextStartedService().getAction());
        assertNull(app.getNextStartedService());

        // Registered before the push so that this time the state lookup succeeds.
        server.putCall("call-1");
        push("body", "voipcall", "callid", "call-1", "from_uuid", CALLER, "nickname", "pushed", "call_type", "video");
        Intent started = await(app::getNextStartedService);
        assertEquals(IncomingCallService.class.getName(), started.getComponent().getClassName());
        assertEquals("START_SERVICE", started.getAction());
        assertEquals("call-1", started.getStringExtra("call_id"));
        // The name comes from the stored contact "Alice", not from the push's nickname "pushed" or
        // the profile's "nick".
        assertEquals("Alice", started.getStringExtra("caller_name"));
        // The avatar path is the files directory plus user_profiles plus the profile's profpic,
        // here caller.png.
        assertEquals(context.getFilesDir() + "/user_profiles/caller.png", started.getStringExtra("caller_avatar"));
        // The pushed call_type "video" arrives as the label "Video call".
        assertEquals("Video call", started.getStringExtra("call_type"));
    }

    @Test
    public void groupCallPushForALiveConferenceWakesTheActivity() throws Exception {
        // The "active" state is what makes conf-9 count as a live conference for the push below.
        server.putConference("conf-9", "active");
        push("body", "groupcall", "conference-id", "conf-9", "caller-uuid", CALLER);
        Intent wake = await(app::getNextStartedActivity);
        assertEquals(CustomMainActivity.class.getName(), wake.getComponent().getClassName());
        assertEquals("push", wake.getStringExtra("TYPE"));
        assertEquals("groupcall", wake.getStringExtra("VALUE"));
        assertEquals("conf-9", wake.getStringExtra("conferenceId"));
        assertEquals(CALLER, wake.getStringExtra("callerId"));
        assertTrue(CustomMainActivity.mStartedFromFireBase);
        assertEquals("conf-9", MyFirebaseMessagingService.liveGroupId);
        assertEquals(CALLER, MyFirebaseMessagingService.liveCallerId);

        // The wake-up starts the app: the call shows over the lock screen and reaches native.
        CustomMainActivity main = Robolectric.buildActivity(CustomMainActivity.class, wake).setup().get();
        // The activity started from the wake intent must set FLAG_SHOW_WHEN_LOCKED, and its first
        // videoCallPushReceived native call carries the conference id as its first argument.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals("conf-9", NativeCalls.calls("videoCallPushReceived").get(0).args[0]);
    }
}
