/*
 * Robolectric tests drive the app's notification helper, SMS receiver, relaunch activities,
 * floating widget service and music player inside a simulated Android runtime, then check the
 * results through shadows of the notification manager, the application and the service. Broadcasts
 * and pending intents reach their receivers only when the main looper is idled, so most tests idle
 * after sending and before asserting. The notification tests post messages through the two message
 * helpers and then read notifications back by the ids the assertions use: 42 for Alice's
 * conversation, 1000000 for the group summary and 2000000 for a call notice. The floating widget
 * test instead sleeps and polls, because its call timer's ticks show up without the looper being
 * idled.
 */
package org.qtproject.example.navamessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The runner gives every test its own simulated application, so the shadows' records (posted
 * notifications, started activities and services, logs) start empty in each test.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    /**
     * The shadow of this application records each activity and service the code under test starts;
     * tests read them back in order with getNextStartedActivity and getNextStartedService.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Context context = app;
    /**
     * Holds each posted notification under its id; size counts only the notifications still
     * showing, which is how the tests see cancellations.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    private NotificationHelper helper;

    @Before
    public void setUp() {
        // The helper is a process-wide singleton; each test starts from a fresh one on its own
        // application.
        ReflectionHelpers.setStaticField(NotificationHelper.class, "mInstance", null);
        helper = NotificationHelper.getInstance(context);
    }

    @Test
    public void smsReceiverHandsTheConsentIntentToItsListener() {
        // Records the order and kind of callbacks: the consent intent on success and the string
        // "timeout" on failure.
        final List<Object> results = new ArrayList<>();
        SmsBroadcastReceiver receiver = new SmsBroadcastReceiver();
        receiver.mSmsBroadcastReceiverListener = new SmsBroadcastReceiver.SmsBroadcastReceiverListener() {
            public void onSuccess(Intent intent) { results.add(intent); }
            public void onFailure() { results.add("timeout"); }
        };
        context.registerReceiver(receiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), Context.RECEIVER_EXPORTED);
        Intent consent = new Intent("consent");
        // The action arrives as a string of its own, as it does when read from a parcel.
        context.sendBroadcast(new Intent(new String(SmsRetriever.SMS_RETRIEVED_ACTION))
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent));
        // Carries a TIMEOUT status and no consent intent, so it must reach onFailure rather than
        // onSuccess.
        context.sendBroadcast(new Intent(new String(SmsRetriever.SMS_RETRIEVED_ACTION))
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.TIMEOUT)));
        shadowOf(Looper.getMainLooper()).idle();
        // Two entries in send order show that each broadcast reached exactly one listener method.
        assertEquals(2, results.size());
        assertEquals("consent", ((Intent) results.get(0)).getAction());
        assertEquals("timeout", results.get(1));
    }

    @Test
    public void relaunchHandshakeTakesThePrefsFromPendingToConfirmed() throws Exception {
        // relaunchApp's guard is static; an earlier relaunch in this JVM must not block this one.
        ReflectionHelpers.setStaticField(CustomMainActivity.class, "sRelaunchInProgress", false);
        CustomMainActivity main = Robolectric.buildActivity(CustomMainActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, CustomMainActivity.class)).setup().get();
        // Drops anything started during setup, so the activity read at the bridge step is the one
        // relaunchApp itself started.
        shadowOf(app).clearNextStartedActivities();
        main.relaunchApp();
        // The handshake state moves through "pending", "handoff-confirmed" and "old-exiting" in
        // these shared preferences, which the old main and the bridge both read and write.
        SharedPreferences prefs = context.getSharedPreferences("logout_relaunch", Context.MODE_MULTI_PROCESS);
        assertEquals("pending", prefs.getString("state", ""));
        // Builds the bridge from the intent relaunchApp started; idling the looper afterwards lets
        // the bridge write its confirmation.
        RelaunchActivity bridge = Robolectric.buildActivity(RelaunchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("handoff-confirmed", prefs.getString("state", ""));
        // The old main sees the confirmation on its next poll, marks itself exiting and ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("old-exiting", prefs.getString("state", ""));
        // ShadowProcess only records the kill of the current pid, so the test keeps running after
        // the old main ends.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The bridge starts the new main, whose first frame confirms it; the bridge then ends
        // well before its timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After the bridge's wait, its next started activity must be a new CustomMainActivity;
        // building that activity lets its first frame confirm the handoff.
        Intent newMain = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomMainActivity.class.getName(), newMain.getComponent().getClassName());
        Robolectric.buildActivity(CustomMainActivity.class, newMain).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(bridge.isFinishing());
        // No "logout.relaunch.timeout" log under the ChatClient tag means the bridge finished
        // through the confirmation, not through its timeout.
        assertTrue(ShadowLog.getLogsForTag("ChatClient").stream().noneMatch(l -> l.msg.startsWith("logout.relaunch.timeout")));
    }

    @Test
    public void staleRelaunchMarkerIsClearedAndTheBridgeFinishes() {
        // Sixty seconds in the past; the marker and the intent carry the same id and the same
        // time, so nothing but the marker's age sets it apart.
        long requestedAt = System.currentTimeMillis() - 60000L;
        SharedPreferences prefs = context.getSharedPreferences("logout_relaunch", Context.MODE_MULTI_PROCESS);
        prefs.edit().putString("id", "0123456789abcdef-relaunch").putString("state", "pending")
                .putLong("requested-at", requestedAt).commit();
        Intent intent = new Intent(context, RelaunchActivity.class)
                .putExtra("org.qtproject.example.navamessenger.RELAUNCH_ID", "0123456789abcdef-relaunch")
                .putExtra("org.qtproject.example.navamessenger.RELAUNCH_REASON", "UserRequestedLogout")
                .putExtra("relaunch-requested-at", requestedAt);
        RelaunchActivity bridge = Robolectric.buildActivity(RelaunchActivity.class, intent).setup().get();
        // A cleared marker has no state entry at all, not an empty one.
        assertNull(prefs.getString("state", null));
        assertTrue(bridge.isFinishing());
    }

    /**
     * Shorthand for a message from Alice in conversation 42; only the message id and the text
     * vary.
     */
    private void message(String xid, String text) {
        message("Alice", 42, xid, text);
    }

    /**
     * The id is the notification id tests read back, and the xid names the message for later
     * removal; the long tail of fixed arguments is the same for every message in these tests.
     */
    private void message(String name, int id, String xid, String text) {
        helper.showMessageNotification(name, name + "@host", id, "", name, xid, 1, text, 0, "#ffffff",
                "chat", "me", 0, true, false, true, false, false, "English", true);
    }

    /**
     * Inbox-style line array; it holds one entry per message still in the conversation, so its
     * length counts them.
     */
    private CharSequence[] lines(Notification n) {
        return n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
    }

    @Test
    public void messageNotificationHasReplyAndSummaryAndTheNextMessageAdds() {
        message("x1", "hi");
        Notification child = notifications.getNotification(42);
        assertEquals("Reply", child.actions[0].title.toString());
        assertEquals("REPLY_TAG", child.actions[0].getRemoteInputs()[0].getResultKey());
        assertEquals(1, lines(child).length);
        // Summary id used for the message group; its group must match the child's for the system
        // to bundle them.
        Notification summary = notifications.getNotification(1000000);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals(child.getGroup(), summary.getGroup());

        message("x2", "there");
        child = notifications.getNotification(42);
        assertEquals(2, child.number);
        assertEquals(2, lines(child).length);
        // Still two: the second message updates notification 42 in place instead of posting a new
        // one.
        assertEquals(2, notifications.size());
    }

    @Test
    public void conversationsWithEqualCountsKeepTheirOwnOpenAndReplyIntents() {
        // Alice (42) and Bob (7) each hold one message, so the pending intents for both
        // conversations are made with equal counts.
        message("x1", "hi");
        message("Bob", 7, "y1", "yo");
        Notification alice = notifications.getNotification(42);
        // Bob's later post must not replace Alice's open and reply intents; both still carry 42.
        assertEquals(42, shadowOf(alice.contentIntent).getSavedIntent().getIntExtra("SHORTCUT-TYPE-ID", 0));
        assertEquals(42, shadowOf(alice.actions[0].actionIntent).getSavedIntent().getIntExtra("PARTICIPANT_ID", 0));
    }

    @Test
    public void messageChannelsAreMadeWhenOtherChannelsExist() {
        // An upload channel and a music channel exist before the first message, and the message
        // channel must still be created at high importance.
        helper.notifyMessageUploading(7, 40, "photo.jpg");
        helper.showMusicNotification("Song", "Singer", "", false, true, false);
        message("x1", "hi");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                manager.getNotificationChannel(notifications.getNotification(42).getChannelId()).getImportance());
    }

    @Test
    public void callNoticesStayLoudAndOpenTheirOwnConversation() {
        message("x1", "hi");
        // The missed-call notice for Bob (6) appears under 2000000, and it must not be a group
        // summary even though a message group already exists.
        helper.showNotification("Missed call", "bob@host", "Bob", "", 6, 0, true, true, true, false, "English");
        Notification call = notifications.getNotification(2000000);
        assertEquals(0, call.flags & Notification.FLAG_GROUP_SUMMARY);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(call.getChannelId()).getImportance());

        helper.showInCallNotification("Call", "alice-guid", 5, "alice", 1, "Call", "", "oto", true, "");
        helper.showInCallNotification("Call", "bob-guid", 6, "bob", 1, "Call", "", "oto", true, "");
        // Bob's in-call notice (6) is posted after Alice's, yet Alice's notice (5) keeps her own
        // guid.
        assertEquals("alice-guid", shadowOf(notifications.getNotification(5).contentIntent).getSavedIntent().getStringExtra("guid"));
    }

    @Test
    public void typedReplyReachesNotificationReceiver() throws Exception {
        message("x1", "hi");
        Notification.Action reply = notifications.getNotification(42).actions[0];
        // An empty intent carries no RemoteInput results, so the receiver gets a reply action with
        // no text.
        reply.actionIntent.send(context, 0, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // Without typed text the receiver leaves the conversation alone.
        assertEquals(2, notifications.size());

        Intent typed = new Intent();
        Bundle text = new Bundle();
        text.putCharSequence("REPLY_TAG", "on my way");
        // Stores the typed text as RemoteInput results under REPLY_TAG; once the receiver handles
        // it, both the conversation and its summary are gone.
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, text);
        reply.actionIntent.send(context, 0, typed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }

    @Test
    public void removedMessagesRebuildAndTheLastRemovalCancels() throws Exception {
        message("x1", "hi");
        message("x2", "there");
        // Removing one of two messages rebuilds the conversation with the remaining line; removing
        // the last one cancels both the conversation and the summary.
        helper.removeMessageNotification(0, 42, "x1");
        assertEquals(1, lines(notifications.getNotification(42)).length);
        helper.removeMessageNotification(0, 42, "x2");
        assertEquals(0, notifications.size());

        message("x3", "again");
        message("x4", "more");
        // Dismissing the group clears the history, so the next message starts afresh.
        notifications.getNotification(1000000).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        message("x5", "new");
        // One line, not three, shows that x3 and x4 were forgotten when the group was dismissed.
        assertEquals(1, lines(notifications.getNotification(42)).length);
        helper.cancelNotificationId(42, 0);
        assertNull(notifications.getNotification(42));
    }

    @Test
    public void removingTheNewestOrOnlyMessageOfAConversationLeavesNoTraceOfIt() {
        message("x1", "hi");
        message("x2", "there");
        message("Bob", 7, "y1", "yo");
        helper.removeMessageNotification(0, 42, "x2");
        // Removing the newest message puts the conversation's text back to the previous one, "hi".
        assertEquals("hi", notifications.getNotification(42).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        helper.removeMessageNotification(0, 7, "y1");
        // Bob's only message is removed, so his notification is cancelled, while Alice's
        // conversation keeps its single line.
        assertNull(notifications.getNotification(7));
        assertEquals(1, lines(notifications.getNotification(42)).length);
    }

    @Test
    public void musicButtonsReachTracksTracks() throws Exception {
        final List<String> actions = new ArrayList<>();
        // Collects the actionName extra of each TRACKS_TRACKS broadcast in the order the buttons'
        // intents are sent.
        context.registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) { actions.add(intent.getStringExtra("actionName")); }
        }, new IntentFilter("TRACKS_TRACKS"), Context.RECEIVER_EXPORTED);
        helper.showMusicNotification("Song", "Singer", "", false, true, false);
        Notification player = notifications.getNotification(NotificationHelper.NOTIFICATION_MUSIC);
        assertEquals("Song", player.extras.getString(Notification.EXTRA_TITLE));
        for (Notification.Action action : player.actions) {
            action.actionIntent.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly three buttons, in previous, play, next order, each sending its own action name.
        assertEquals(3, actions.size());
        assertEquals("actionPrevious", actions.get(0));
        assertEquals("actionPlay", actions.get(1));
        assertEquals("actionNext", actions.get(2));
    }

    @Test
    public void uploadProgressStopActionOpensTheActivity() throws Exception {
        // Progress 40 for notification 7; the upload notice is ongoing, so the user cannot swipe
        // it away.
        helper.notifyMessageUploading(7, 40, "photo.jpg");
        Notification upload = notifications.getNotification(7);
        assertEquals(40, upload.extras.getInt(Notification.EXTRA_PROGRESS));
        assertTrue((upload.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        upload.actions[0].actionIntent.send();
        // The stop button starts the main activity rather than a receiver, handing it the TYPE and
        // NOTIFICATION_ID to act on.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("stop_uploading", started.getStringExtra("TYPE"));
        assertEquals(7, started.getIntExtra("NOTIFICATION_ID", 0));
    }

    @Test
    public void floatingWidgetGoesForegroundCountsTheCallTimeAndStops() throws Exception {
        // An empty PROFPIC means no picture is loaded, so the service builds its ongoing call
        // notification with the default icon.
        Intent start = new Intent(context, FloatingWidgetService.class)
                .putExtra("START", "1").putExtra("PROFPIC", "").putExtra("TITLE", "Bob").putExtra("TEXT", "Calling");
        ServiceController<FloatingWidgetService> controller =
                Robolectric.buildService(FloatingWidgetService.class, start).create().startCommand(0, 1);
        FloatingWidgetService service = controller.get();
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertEquals(FloatingWidgetService.CALL_NOTIFICATION_CODE, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Bob", ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Each command gets a fresh start id (3, 4, 5), as repeated startService calls would.
        controller.withIntent(new Intent().putExtra("TYPE", "start_call_timer")).startCommand(0, 3);
        // The timer's first tick hands the formatted duration to the service.
        Intent tick = null;
        // Waits up to 1000 polls of 20 ms (20 s) for the first tick, which arrives as a service
        // start carrying the duration.
        for (int i = 0; i < 1000 && tick == null; i++) {
            Thread.sleep(20);
            tick = shadowOf(app).getNextStartedService();
        }
        assertEquals("update_call_duration", tick.getStringExtra("TYPE"));
        // Counted from the start (a slow machine may already be a few seconds in).
        assertTrue(FloatingWidgetService.gText, FloatingWidgetService.gText.matches("00:00:0\\d"));
        assertEquals("Ongoing Call", shadowOf(service).getLastForegroundNotification().extras
                .getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        controller.withIntent(new Intent().putExtra("TYPE", "stop_call_timer")).startCommand(0, 4);
        // A tick already running when the timer stopped ends meanwhile; none comes after it.
        Thread.sleep(1100);
        // Drains every queued start, so the check below sees only ticks that came after the stop.
        while (shadowOf(app).getNextStartedService() != null) { }
        Thread.sleep(1100);
        // Another second with no start proves that the stopped timer no longer ticks.
        assertNull(shadowOf(app).getNextStartedService());
        // A timer still running when the service is destroyed ends with it.
        controller.withIntent(new Intent().putExtra("TYPE", "start_call_timer")).startCommand(0, 5);
        // Destroying the service while its timer runs must end the timer too, checked the same way
        // as the stop above.
        controller.destroy();
        Thread.sleep(1100);
        while (shadowOf(app).getNextStartedService() != null) { }
        Thread.sleep(1100);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePictureThatIsNoImageFallsBackToTheIcon() throws Exception {
        // Native graphics decode as a device does: text is no image.
        File text = new File(context.getCacheDir(), "profpic.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        Intent start = new Intent(context, FloatingWidgetService.class).putExtra("START", "1")
                .putExtra("PROFPIC", Uri.fromFile(text).toString()).putExtra("TITLE", "Bob").putExtra("TEXT", "Calling");
        // A file that fails to decode must not stop the service from going to the foreground with
        // its notification.
        FloatingWidgetService service = Robolectric.buildService(FloatingWidgetService.class, start).create().startCommand(0, 1).get();
        assertEquals("Bob", shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void musicPreviousBeforeAnyTrackIsChosenStaysThere() {
        ReflectionHelpers.setStaticField(MusicPlayer.class, "mInstance", null);
        // A fresh singleton, after its static instance was cleared, so no earlier test's playlist
        // or index carries over.
        MusicPlayer player = MusicPlayer.getInstance(context);
        player.addToPlaylist("/music/a.mp3", false);
        player.previous();
        // previous with one track queued but none chosen keeps the index at -1 instead of moving
        // it onto the list.
        assertEquals(-1, player.currentIndex());
    }
}
