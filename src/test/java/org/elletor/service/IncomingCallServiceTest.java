/*
 * Covers IncomingCallService from its START_SERVICE intent through the full-screen
 * IncomingCallActivity, the notification actions, ringing and the timeout. start builds a service
 * for a given provider and keeps its controller and last foreground notification in fields, so
 * calling it again replaces both and later steps act on the newest service. The tests follow
 * intents by hand. Saved intents of the notification's PendingIntents are read from shadows, and
 * intents started by the service or the activity are taken from the application shadow and
 * delivered as further commands.
 */
package org.elletor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.elletor.call.IncomingCallActivity;
import org.elletor.utils.IniUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qtproject.example.navamessenger.CustomMainActivity;
import org.qtproject.example.navamessenger.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import navatel.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<IncomingCallService> controller;
    private Notification notification;

    @Before
    public void setUp() {
        // The native library is loaded and NativeCalls cleared so that the hangup and answer calls
        // recorded here belong to this test.
        System.loadLibrary("Navatel_arm64-v8a");
        NativeCalls.clear();
        start(IncomingCallService.Provider.LOCAL);
    }

    private void start(IncomingCallService.Provider provider) {
        // The avatar extra is empty, so no image path reaches the service.
        Intent start = new Intent(app, IncomingCallService.class).setAction("START_SERVICE")
                .putExtra("provider", provider)
                .putExtra("caller_name", "Alice").putExtra("call_id", "call-1")
                .putExtra("call_type", "Audio call").putExtra("caller_avatar", "");
        // Start id 1 is the first command; later commands in the tests use 2 and 3.
        controller = Robolectric.buildService(IncomingCallService.class, start).create().startCommand(0, 1);
        notification = shadowOf(controller.get()).getLastForegroundNotification();
    }

    private IncomingCallActivity openScreen() {
        // The full-screen intent's saved intent is the one that opens the call screen.
        Intent screen = shadowOf(notification.fullScreenIntent).getSavedIntent();
        // the answer and decline rings pulse without end: frames run only when the clock is moved
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(IncomingCallActivity.class, screen).setup().get();
    }

    private String action(int index) {
        // Gives the action string of the notification action at index; in these tests 0 is decline
        // and 1 is answer.
        return shadowOf(notification.actions[index].actionIntent).getSavedIntent().getAction();
    }

    @Test
    public void fullScreenIntentShowsTheCallerAndDeclineReachesCallServiceAndNative() {
        IncomingCallActivity activity = openScreen();
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.callerNameTextView)).getText().toString());
        assertEquals("Audio call", ((TextView) activity.findViewById(R.id.callTypeTextView)).getText().toString());

        // the app is on screen: the decline also hangs up through the native side
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(app, CustomMainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // The click does not hang up directly; it sends ACTION_DECLINE_CALL to the service, the
        // same action carried by the notification's first button.
        activity.findViewById(R.id.declineButton).performClick();
        Intent decline = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_DECLINE_CALL", decline.getAction());
        assertEquals("ACTION_DECLINE_CALL", action(0));
        // Delivered as start id 2, it runs the service's decline path, which the four assertions
        // below check.
        controller.withIntent(decline).startCommand(0, 2);

        assertEquals("DECLINE_CALL", shadowOf(app).getNextStartedService().getAction());
        assertEquals("call-1", NativeCalls.calls("CustomMainActivity.hangupCall").get(0).args[0]);
        assertEquals("call-1", IniUtils.getValue(app, "call", "declined_call_id", null));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void theRingsStopPulsingWithTheScreen() {
        ShadowChoreographer.setPaused(true);
        // Built here rather than through openScreen so that the activity controller stays
        // available for the pause, stop and destroy below.
        ActivityController<IncomingCallActivity> screen = Robolectric.buildActivity(IncomingCallActivity.class,
                shadowOf(notification.fullScreenIntent).getSavedIntent()).setup();
        View ring = screen.get().findViewById(R.id.answerPulseRing);
        screen.pause().stop().destroy();
        // frame by frame: the pulse in flight ends faded out and no other one starts
        for (int i = 0; i < 12; i++) {
            // Twelve 170 ms steps advance the clock by 2,040 ms after the destroy.
            ShadowLooper.idleMainLooper(170, TimeUnit.MILLISECONDS);
        }
        assertEquals(0f, ring.getAlpha(), 0f);
    }

    @Test
    public void answerOnTheScreenOrTheNotificationAnswersThroughTheMainActivity() throws Exception {
        IncomingCallActivity activity = openScreen();
        activity.findViewById(R.id.answerButton).performClick();
        // Answering on the screen starts CustomMainActivity with ACTION set to answer and ID set
        // to the call id, and it stops IncomingCallService.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("answer", main.getStringExtra("ACTION"));
        assertEquals("call-1", main.getStringExtra("ID"));
        assertEquals(IncomingCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The notification's Answer takes the same path into the main activity, which answers.
        notification.actions[1].actionIntent.send();
        // Sending action 1's PendingIntent starts the same activity intent; building
        // CustomMainActivity from it makes the native answerCallByPush call and stops the service
        // again.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals("call-1", answer.getStringExtra("ID"));
        Robolectric.buildActivity(CustomMainActivity.class, answer).setup();
        assertEquals("call-1", NativeCalls.calls("CustomMainActivity.answerCallByPush").get(0).args[0]);
        assertEquals(IncomingCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aRepeatedStartRingsOnceAndAnswerStopsIt() {
        // Every media source reports a 1000 ms duration and no preparation delay, so the
        // ringtone's player can start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A ring volume of 5 is set before the service starts ringing.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        start(IncomingCallService.Provider.LOCAL);
        // The private ringtone field is read once; if the repeated start put in a new Ringtone and
        // left this one running, the check after answering would fail.
        Ringtone ringing = ReflectionHelpers.getField(controller.get(), "ringtone");
        assertTrue(ringing.isPlaying());
        // A second command with the same start intent, as start id 2.
        controller.startCommand(0, 2);
        controller.withIntent(new Intent(app, IncomingCallService.class).setAction("ACTION_ANSWER_CALL")).startCommand(0, 3);
        assertFalse(ringing.isPlaying());
    }

    @Test
    public void onlyAPushedCallIsDeclinedAtItsTimeoutAndWithoutCallService() {
        // The locally started call runs for 35 seconds and the service keeps running.
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        // A FIREBASE start, on a new controller, stops itself after the same 35 seconds and starts
        // no service, so nothing reaches CallService.
        start(IncomingCallService.Provider.FIREBASE);
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
