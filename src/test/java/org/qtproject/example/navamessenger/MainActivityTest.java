/*
 * Drives CustomMainActivity and its helper activities under Robolectric and checks that each entry
 * point has its effect. Effects are read as native calls recorded by NativeCalls, started or
 * stopped services and activities, notifications, alarms, audio focus and other system state seen
 * through shadows. Most tests launch through start(), which sets controller for later lifecycle
 * steps and new intents. await pumps the main looper for work finished on other threads, and
 * lastArg reads the newest argument a native method received. setUp clears NativeCalls and static
 * state that would leak between tests, and tearDown removes fake codecs and the fake audio source.
 */
package org.qtproject.example.navamessenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.location.LocationManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;

import navatel.NativeCalls;

import org.elletor.call.CallAlarmReceiver;
import org.elletor.service.CallService;
import org.elletor.service.OngoingCallService;
import org.elletor.utils.AppUtility;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main activity's jobs, from the launcher intent and its entry points. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start() or by a test that builds the activity itself; tests use it for pause, stop,
     * restart and newIntent on the same instance.
     */
    private ActivityController<CustomMainActivity> controller;

    /** A fake codec that hands its input on unchanged. */
    private static final ShadowMediaCodec.CodecConfig COPY = new ShadowMediaCodec.CodecConfig(8192, 8192,
            (in, out) -> out.put(in));

    @Before
    public void setUp() {
        // Clears recorded native calls, the cached NotificationHelper and the relaunch flag, so
        // values left by an earlier test cannot change this one.
        NativeCalls.clear();
        ReflectionHelpers.setStaticField(NotificationHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(CustomMainActivity.class, "sRelaunchInProgress", false);
        // Play services keeps the first context it saw and its manifest reading for the process;
        // each test is a new process with a new application.
        ReflectionHelpers.setStaticField(com.google.android.gms.common.internal.zzah.class, "zzb", false);
        // Clears zzb on the object held in the static zza of Wrappers, the second of the two
        // cached values described above.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(
                com.google.android.gms.common.wrappers.Wrappers.class, "zza"), "zzb", null);
    }

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
        ShadowAudioRecord.clearSource();
    }

    /** Starts the app as Android does: the launcher intent, then create, start and resume. */
    private CustomMainActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, CustomMainActivity.class);
        controller = Robolectric.buildActivity(CustomMainActivity.class, launcher).setup();
        // Drops services started during launch, so a test's startedServices() sees only what the
        // test itself triggers.
        shadowOf(app).clearStartedServices();
        return controller.get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms for background threads and runs 100 ms of main-looper time for
        // what they post; after at most 3000 rounds, the final assertTrue fails if the condition
        // never held.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static Object lastArg(String method, int index) {
        // Fails with the method's name if native never saw it; otherwise the newest call wins, so
        // after two compressVideoFailed calls it reads the second.
        List<NativeCalls.Call> calls = NativeCalls.calls(method);
        assertFalse(method + " not called", calls.isEmpty());
        return calls.get(calls.size() - 1).args[index];
    }

    private List<Intent> startedServices() {
        List<Intent> all = new ArrayList<>();
        // Drains the queue in start order, so a second call returns only services started after
        // the first.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            all.add(i);
        }
        return all;
    }

    private void runningService(Class<?> service) {
        // Makes ActivityManager report this single service as running, replacing any list set
        // before.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
    }

    @Test
    public void launcherStartRunsTheGatesAndSetsUpTheActivity() {
        // Set before launch so the activity finds CallService running.
        runningService(CallService.class);
        // Built here rather than through start(), whose clearStartedServices would drop the
        // VOIP_UNREGISTER intent checked below.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, CustomMainActivity.class);
        controller = Robolectric.buildActivity(CustomMainActivity.class, launcher).setup();
        CustomMainActivity activity = controller.get();
        // No release key exists here: the signature gate finishes the app as the code says.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast("Binary files changed! App will exit."));
        // The SIP registration is handed over to the running CallService.
        assertEquals("VOIP_UNREGISTER", shadowOf(app).getNextStartedService().getAction());
        // The same 0x400 code for CALL_PHONE is used again in the permission test.
        assertEquals(0x400, activity.getPermissionCode(Manifest.permission.CALL_PHONE));
        // While alive, the activity holds a connectivity receiver and a contacts observer; after
        // destroy, the TRACKS_TRACKS receiver and both observers are gone.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        assertFalse(shadowOf(app.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("TRACKS_TRACKS")).isEmpty());
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    @Test
    public void emulatorBuildFinishesTheApp() throws Exception {
        // An emulator-style fingerprint; the toast may be posted later, so the test waits for it
        // with await.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:user/release-keys");
        start();
        await(() -> ShadowToast.showedToast("Emulator detected. App will exit."));
    }

    @Test
    public void notificationAndCallIntentsReachNative() {
        start();
        // Each new intent is handled on arrival: stop_uploading forwards its NOTIFICATION_ID, and
        // a declined incoming_call forwards its call_id.
        controller.newIntent(new Intent(app, CustomMainActivity.class)
                .putExtra("TYPE", "stop_uploading").putExtra("NOTIFICATION_ID", 7));
        controller.newIntent(new Intent(app, CustomMainActivity.class).putExtra("SERVICE", "incoming_call")
                .putExtra("ACTION", "decline").putExtra("call_id", "c1"));
        assertEquals(7, lastArg("stopUploading", 0));
        assertEquals("c1", lastArg("hangupCall", 0));

        // A tap on a group's message notification opens that group's chat.
        NotificationHelper.getInstance(app).showMessageNotification("Team", "team@host", 42, "", "Sara", "x1", 1,
                "Sara: hi", 0, "#ffffff", "chat", "me", 1, true, false, true, false, false, "English", true);
        // The notification for chat 42 is looked up under id 1042, and its content intent is fed
        // back as a new intent, as a tap would do; openChat then receives 42 and true.
        controller.newIntent(shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(1042).contentIntent).getSavedIntent());
        assertEquals(42, lastArg("openChat", 0));
        assertEquals(true, lastArg("openChat", 1));
    }

    @Test
    public void permissionRequestAndResultReachNative() {
        CustomMainActivity activity = start();
        // Request 2 asks for RECORD_AUDIO only; the result reaches native as the granted flag
        // followed by the request code.
        activity.singlePermissionRequest(2);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(true, lastArg("permissionGrantStateChanged", 0));
        assertEquals(2, lastArg("permissionGrantStateChanged", 1));

        // With CALL_PHONE already granted, the bulk request for 0x400 | 0x1 asks only for CAMERA,
        // so granted permissions are left out of the request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(activity.getPermissionState(0x400));
        activity.permissionRequestBulk(0x400 | 0x1, "", "", "", "");
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void outputMediaDirIsMadeAndHiddenFromTheScanner() {
        CustomMainActivity activity = start();
        // The directory is ready right after launch: image/ holds a .nomedia marker and
        // user_profiles exists.
        File dir = new File(activity.getOutputMediaDir());
        assertTrue(new File(dir, "image/.nomedia").exists());
        assertTrue(new File(dir, "user_profiles").isDirectory());
        // An image saved to the gallery is stored there as a JPEG.
        activity.refreshAndroidGallery(new File(dir, "image/.nomedia").getPath(), "x.jpg", 1, false);
        try (android.database.Cursor images = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, images.getCount());
        }
    }

    @Test
    public void pickedImageReachesNativeThroughNativeDialogActivity() {
        // pickImage starts NativeDialogActivity, which in turn starts the GET_CONTENT request for
        // images.
        start().pickImage();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeDialogActivity.class.getName(), dialog.getComponent().getClassName());
        NativeDialogActivity picker = Robolectric.buildActivity(NativeDialogActivity.class, dialog).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Delivering RESULT_OK with a content URI makes the picker forward the URI string to
        // native and finish.
        shadowOf(picker).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertEquals("content://media/external/images/1", lastArg("imagePicked", 0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void backFromLocationSettingsTheStateReachesNative() {
        // GPS hardware is present but both providers are off, so the check shows a dialog; the
        // main looper is idled before and after the click to run the posted dialog work.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        CustomMainActivity activity = start();
        activity.checkLocationServiceState();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NativeDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The return from settings is played as stop, provider change and restart; on resume the
        // new state is signalled as 0&1.
        controller.pause().stop();
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        controller.restart().resume();
        assertEquals("0&1", lastArg("checkLocationServiceStateSignal", 0));
    }

    @Test
    public void otherAppsTextAndNumberReachTheApp() {
        // Reset so the launcher sees the app as not yet loaded; the dial intent then starts
        // CustomMainActivity, and the number is kept without its tel: scheme for the activity to
        // read.
        CustomMainActivity.mLoadFinished = false;
        Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0912345"))).setup();
        assertEquals(CustomMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        CustomMainActivity activity = start();
        assertEquals("0912345", activity.getNumberToDialFromOtherApp());
        // A text share arriving through LauncherActivity reaches native as its EXTRA_TEXT.
        Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")).setup();
        assertEquals("hello", lastArg("msgToSendFromOtherApp", 0));

        activity.shareText("share me");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("share me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Registers one app answering text/plain SEND, giving sendInvite a target; the activity it
        // starts carries the invite text.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.chat";
        target.activityInfo.name = "Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        activity.sendInvite("0912345", "join me");
        assertEquals("join me", shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void musicNotificationButtonReachesThePlayer() {
        // Every media source reports a 1000 ms duration and no preparation delay, so players
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        start().onSetPlayerAddToPlaylist(new File(app.getFilesDir(), "song.mp3").getPath(), true);
        // Adding with true starts playback, signalled as state 1; the notification's play button
        // broadcast then gives state 2.
        assertEquals(1, lastArg("playerStateSignal", 1));
        app.sendBroadcast(new Intent("TRACKS_TRACKS").putExtra("actionName", "actionPlay"));
        shadowOf(Looper.getMainLooper()).idle();
        // The play/pause button paused the playing track.
        assertEquals(2, lastArg("playerStateSignal", 1));

        CustomMainActivity activity = controller.get();
        String second = new File(app.getFilesDir(), "second.mp3").getPath();
        // A second path is added with false, and next moves playback to it.
        activity.onSetPlayerAddToPlaylist(second, false);
        activity.onSetPlayerNext();
        assertEquals(second, activity.onGetPlayingItem());
    }

    @Test
    public void headsetPlugReachesTheAppAfterItWasInTheBackground() {
        start();
        // Pause and resume come first, so the headset receiver is tested as it stands after the
        // app returned from the background.
        controller.pause().resume();
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PLUGGED", ReflectionHelpers.getStaticField(CustomMainActivity.class, "headsetState").toString());
    }

    @Test
    public void capturedCallAudioReachesNative() throws Exception {
        // This source leaves the buffer untouched and only reports a full read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                return size;
            }
        });
        CustomMainActivity activity = start();
        activity.createAudioInputOutput(16000, 1, 16, 640, false, false, false);
        activity.startAudioRecording();
        await(() -> !NativeCalls.calls("AudioInputOutput.onData").isEmpty());
        assertEquals(640, lastArg("AudioInputOutput.onData", 0));
        // Each stop ends its own direction: the microphone closes after the playback stopped.
        Object io = ReflectionHelpers.getStaticField(CustomMainActivity.class, "mAudioInputOutput");
        activity.stopAudioPlaying();
        activity.stopAudioRecording();
        await(() -> ReflectionHelpers.getField(io, "mAudioRecordThread") == null);
    }

    @Test
    public void ringtoneVibratesUntilStoppedAndHoldMusicPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CustomMainActivity activity = start();
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        activity.playRingtone();
        // Each playRingtone ends the player before it: its shadow reaches END whether the new ring
        // has a URI or not.
        MediaPlayer first = ReflectionHelpers.getStaticField(CustomMainActivity.class, "m_ringtonePlayer");
        // A second ring, e.g. a second incoming call, replaces the first player.
        activity.playRingtone("content://media/internal/audio/media/1");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        first = ReflectionHelpers.getStaticField(CustomMainActivity.class, "m_ringtonePlayer");
        activity.playRingtone();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Vibration runs alongside the ringtone until stopRingtone; hold music is checked only
        // after the main looper is idled.
        assertTrue(shadowOf(vibrator).isVibrating());
        activity.stopRingtone();
        assertFalse(shadowOf(vibrator).isVibrating());
        activity.playHoldMusic();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((MediaPlayer) ReflectionHelpers.getStaticField(CustomMainActivity.class, "m_holdMusicPlayer")).isPlaying());
    }

    @Test
    public void callServicesStartFromTheActivity() {
        CustomMainActivity activity = start();
        // The two services start in call order: CallService gets VOIP_CONFIG_UPDATE with the token
        // as config, and OngoingCallService gets the call id.
        activity.startCallForegroundService("token-1");
        activity.startOngoingCallService("call-9", "Ann", "", "Ringing");
        List<Intent> started = startedServices();
        assertEquals(CallService.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("VOIP_CONFIG_UPDATE", started.get(0).getAction());
        assertEquals("token-1", started.get(0).getStringExtra("config"));
        assertEquals(OngoingCallService.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("call-9", started.get(1).getStringExtra("call_id"));
    }

    @Test
    public void h264FrameRoundTripsThroughTheActivity() {
        ShadowMediaCodec.addEncoder("video/avc", COPY);
        ShadowMediaCodec.addDecoder("video/avc", COPY);
        CustomMainActivity activity = start();
        activity.createVideoMediaEncoder(320, 240, 500, 15);
        activity.createVideoMediaDecoder(320, 240);
        // With copying codecs on both sides, encodeBuffer and decodeBuffer return the bytes
        // unchanged, so both round trips give the same frame.
        byte[] frame = {0, 0, 0, 1, 0x65, 9, 8, 7};
        byte[] encoded = activity.encodeBuffer(true, frame);
        assertArrayEquals(frame, encoded);
        assertArrayEquals(frame, activity.decodeBuffer(encoded, 0));
        assertFalse(activity.isKeyFrame(99));
    }

    /** A codec like COPY that also keeps each format it is configured with. */
    private static ShadowMediaCodec.CodecConfig copyKeeping(List<MediaFormat> configured) {
        return new ShadowMediaCodec.CodecConfig(8192, 8192,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, android.view.Surface surface,
                                             android.media.MediaCrypto crypto, int flags) {
                        configured.add(format);
                    }
                });
    }

    @Test
    public void aacEncoderGetsTheChannelCountInItsPlace() {
        List<MediaFormat> configured = new ArrayList<>();
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", copyKeeping(configured));
        CustomMainActivity activity = start();
        // 44100 and 2 are checked below under the sample-rate and channel-count keys of the
        // configured format.
        activity.createAudioMediaEncoder(44100, 2, 64000);
        assertEquals(2, configured.get(0).getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        assertEquals(44100, configured.get(0).getInteger(MediaFormat.KEY_SAMPLE_RATE));
        byte[] pcm = {1, 2, 3, 4};
        assertArrayEquals(pcm, activity.encodeBufferAudio(pcm));
        // A new encoder releases the one it replaces, which frees the codec's buffers.
        MediaCodec first = ReflectionHelpers.getField(
                ReflectionHelpers.getStaticField(CustomMainActivity.class, "mAudioMediaCodecEncoder"), "mediaCodec");
        activity.createAudioMediaEncoder(44100, 2, 64000);
        assertNull(ReflectionHelpers.getField(first, "mCachedInputBuffers"));
    }

    @Test
    public void liveVideoObjectDecodesUnderItsKey() {
        ShadowMediaCodec.addDecoder("video/avc", COPY);
        CustomMainActivity activity = start();
        // The decoder is stored under the key bytes, and decodeBuffer with the same key bytes
        // finds it.
        activity.initVideoObject(320, 240, "live-1".getBytes());
        byte[] frame = {0, 0, 0, 1, 0x41, 3};
        assertArrayEquals(frame, activity.decodeBuffer(frame, "live-1".getBytes()));
    }

    @Test
    public void liveStreamDecoderGetsRateAndChannelsInTheirPlaces() {
        List<MediaFormat> configured = new ArrayList<>();
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", copyKeeping(configured));
        ShadowMediaCodec.addDecoder("video/avc", COPY);
        CustomMainActivity activity = start();
        // One call sets up an audio decoder at 48000 Hz and 2 channels under live-2 plus a video
        // decoder; the AudioTrack kept under that key has the same 2 channels.
        activity.createVideoMediaDecoder(48000, 2, 64000, 320, 240, 15, 500, "live-2".getBytes());
        assertEquals(48000, configured.get(0).getInteger(MediaFormat.KEY_SAMPLE_RATE));
        assertEquals(2, configured.get(0).getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        assertEquals(2, ((android.media.AudioTrack) ReflectionHelpers.getField(
                CustomMainActivity.mapAudioTrackObject.get("live-2"), "mAudioTrack")).getChannelCount());
        // A new audio object under the same key releases the decoder it replaces.
        activity.initAudioObject(2, 44100, 64000, "live-3".getBytes());
        // The maps are looked up with the key as a String, the text of the bytes passed in.
        MediaCodec first = ReflectionHelpers.getField(CustomMainActivity.mapAudioObjectDecode.get("live-3"), "mediaCodec");
        activity.initAudioObject(2, 44100, 64000, "live-3".getBytes());
        assertNull(ReflectionHelpers.getField(first, "mCachedInputBuffers"));
    }

    @Test
    public void compressVideoReportsCompletionToNative() throws Exception {
        CustomMainActivity activity = start();
        File in = new File(app.getFilesDir(), "in.mp4");
        File out = new File(app.getFilesDir(), "out.mp4");
        // Five bytes that are no real video; the expected output is a plain copy of them.
        Files.write(in.toPath(), new byte[] {1, 2, 3, 4, 5});
        activity.compressVideo(3, in.getPath(), out.getPath());
        await(() -> !NativeCalls.calls("compressVideoCompleted").isEmpty());
        assertEquals(3, lastArg("compressVideoCompleted", 0));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Files.readAllBytes(out.toPath()));

        // A destination inside a missing directory reports failure with id 4.
        activity.compressVideo(4, in.getPath(), new File(app.getFilesDir(), "no-such-dir/out.mp4").getPath());
        await(() -> !NativeCalls.calls("compressVideoFailed").isEmpty());
        assertEquals(4, lastArg("compressVideoFailed", 0));

        activity.compressVideo(5, new File(app.getFilesDir(), "missing.mp4").getPath(), out.getPath());
        // Waits for a second failure, since the first is still in the recorded list.
        await(() -> NativeCalls.calls("compressVideoFailed").size() == 2);
        assertEquals(5, lastArg("compressVideoFailed", 0));
    }

    @Test
    public void systemUiAndDeviceQueries() {
        CustomMainActivity activity = start();
        // Brightness mode 0 is manual mode, set before setBrightness; the toast comes from posted
        // work, so the looper is idled before reading it.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        activity.showFlashMsg("flash");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("flash", ShadowToast.getTextOfLatestToast());
        activity.setBrightness(0.25f);
        assertEquals(0.25f, activity.getWindow().getAttributes().screenBrightness, 0f);
        activity.lockOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
        // getLocale gives the default locale's country as it is, and getNetworkCountry falls back
        // to it in lower case.
        assertEquals(java.util.Locale.getDefault().getCountry(), activity.getLocale());
        // A CDMA phone without a home operator falls back to the locale's country.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertEquals(java.util.Locale.getDefault().getCountry().toLowerCase(), activity.getNetworkCountry());
    }

    @Test
    public void contactChangeSynchronizesTheRoster() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // No contacts provider answers the queries here: the phone book is empty.
        CustomMainActivity activity = start();
        // An empty phone book gives an empty list, and both the contact id and the edit result are
        // 0 for an unknown number.
        assertTrue(activity.fetchPhoneBook().isEmpty());
        assertEquals(0, activity.getContactIdByPhone("0912345"));
        assertEquals(0, activity.editContact("0912345"));
        // A change on the contacts URI reaches the activity's observer once the looper runs, and
        // native is then asked to synchronize the roster.
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NativeCalls.calls("synchronizeRoster").isEmpty());
    }

    @Test
    public void consentResultHandsTheSmsToNative() {
        CustomMainActivity activity = start();
        // Without Google Play services on the device no consent is asked for.
        activity.registerSmsBroadcastReceiver();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)).isEmpty());
        // Request code 5421 with RESULT_OK forwards the SMS text to native unchanged.
        activity.onActivityResult(5421, android.app.Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code: 1234"));
        assertEquals("Your code: 1234", lastArg("smsCodeReceivedSignal", 0));

        // With Play services the consent is launched only from its broadcast, which it sends
        // holding SmsRetriever.SEND_PERMISSION; the same broadcast from another sender is not.
        activity = Robolectric.buildActivity(WithPlayServices.class).setup().get();
        activity.registerSmsBroadcastReceiver();
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent("consent"));
        app.sendBroadcast(retrieved);
        shadowOf(Looper.getMainLooper()).idle();
        // Both broadcasts are identical; the only difference between them is the SEND_PERMISSION
        // granted in between.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION);
        app.sendBroadcast(retrieved);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("consent", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** The activity on a phone that has Google Play services. */
    public static class WithPlayServices extends CustomMainActivity {
        /**
         * Forces the Play services check to true, so registerSmsBroadcastReceiver registers its
         * receiver.
         */
        @Override
        public boolean isGooglePlayServicesAvailable() {
            return true;
        }
    }

    @Test
    public void pushTokenIsReadToNative() {
        start().getPushToken();
        // The token arrives through posted work, so the looper is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyFirebaseMessagingService.getToken(), lastArg("onReadPushToken", 0));
    }

    @Test
    public void installNewUpdateOpensTheUpdateLink() throws Exception {
        CustomMainActivity activity = start();
        // The downloader set here supplies the link that installNewUpdate opens with ACTION_VIEW.
        activity.setDownloader(new GooglePlayStoreUpdateDownloader(app, new URL("http://127.0.0.1/nava.apk")));
        activity.installNewUpdate();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/nava.apk", view.getDataString());
    }

    @Test
    public void logoutRelaunchHandsOverToTheNewMain() {
        start().relaunchApp();
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(RelaunchActivity.class.getName(), relaunch.getComponent().getClassName());
        // MODE_MULTI_PROCESS shares these preferences between the old and new processes; the id
        // stored there must equal the one carried in the relaunch intent.
        SharedPreferences prefs = app.getSharedPreferences("logout_relaunch", Context.MODE_MULTI_PROCESS);
        String id = prefs.getString("id", "");
        assertEquals(id, relaunch.getStringExtra(CustomMainActivity.RELAUNCH_ID_EXTRA));
        // The old process marks itself exiting; the new main then confirms it was created.
        prefs.edit().putString("state", "old-exiting").commit();
        // Only create runs: the new main, given the same id and a logout reason, is expected to
        // move the state from old-exiting to new-main-created.
        Robolectric.buildActivity(CustomMainActivity.class, new Intent(app, CustomMainActivity.class)
                .putExtra(CustomMainActivity.RELAUNCH_ID_EXTRA, id)
                .putExtra(CustomMainActivity.RELAUNCH_REASON_EXTRA, "UserRequestedLogout")).create();
        assertEquals("new-main-created", prefs.getString("state", ""));
    }

    @Test
    public void restartSwitchesTheMode() {
        CustomMainActivity activity = start();
        int before = activity.getMode();
        // restart starts the activity again; delivering that intent flips the mode between 0 and 1
        // and stores it under mode in AppState.
        activity.restart();
        Intent again = shadowOf(app).getNextStartedActivity();
        controller.newIntent(again);
        assertEquals(before == 1 ? 0 : 1, activity.getMode());
        assertEquals(activity.getMode(), app.getSharedPreferences("AppState", Context.MODE_PRIVATE).getInt("mode", -1));
    }

    @Test
    public void analyticsEventIsLogged() {
        start().metrix_call_event(2);
        assertTrue(ShadowLog.getLogsForTag("Metrix").get(0).msg.endsWith("METRIX_LETS_START"));
    }

    @Test
    public void emptyMethodsHandOnToNotificationsWidgetAndAlarm() {
        CustomMainActivity activity = start();
        // Uploads and messages post notifications under their ids 5 and 7, the call timer goes to
        // FloatingWidgetService, and the alarm targets CallAlarmReceiver.
        activity.notifyMessageUploading(5, 40, "video.mp4");
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(5));
        activity.notifyMessage("Sara", "hello", "sara", "guid-7", 7, 1, false, false, false, false);
        assertEquals("Reply", shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7).actions[0].title);
        activity.startCallTimer();
        // startedServices drains the queue, so get(0) is the newest start each time.
        Intent timer = startedServices().get(0);
        assertEquals(FloatingWidgetService.class.getName(), timer.getComponent().getClassName());
        assertEquals("start_call_timer", timer.getStringExtra("TYPE"));
        // The call's end stops the widget's service, and with it its foreground notification.
        activity.stopCallTimer();
        assertEquals("stop_call_timer", startedServices().get(0).getStringExtra("TYPE"));
        // stopCallTimer both sends stop_call_timer and stops the service.
        assertEquals(FloatingWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        activity.wakeUpAlarm();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(CallAlarmReceiver.class.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void appUtilityAnswersForTheRunningApp() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(app, CustomMainActivity.class);
        // ActivityManager lists one task with CustomMainActivity on top; the checks then follow
        // the activity from resumed to stopped.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        start();
        AppUtility.initialize(app);
        assertTrue(AppUtility.isAppRunning());
        assertTrue(AppUtility.isAppInForeground());
        controller.pause().stop();
        assertTrue(AppUtility.isAppInBackground());
        assertFalse(AppUtility.isAppInForeground());
    }

    @Test
    public void focusPresetsForCallAndRingAndACallOnThePhoneHoldsOurs() throws Exception {
        // Granted before launch, since the phone-state change at the end must reach native.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CustomMainActivity activity = start();
        AudioManager audio = app.getSystemService(AudioManager.class);
        activity.turnOnCallMode(true);
        // Call mode takes effect asynchronously, so both the audio mode and the focus request are
        // awaited; ringtone mode then replaces the focus request at once.
        await(() -> audio.getMode() == AudioManager.MODE_IN_COMMUNICATION);
        await(() -> shadowOf(audio).getLastAudioFocusRequest() != null);
        assertEquals(AudioAttributes.USAGE_VOICE_COMMUNICATION,
                shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest.getAudioAttributes().getUsage());
        activity.turnOnRingtoneMode(true);
        assertEquals(AudioAttributes.USAGE_NOTIFICATION_RINGTONE,
                shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest.getAudioAttributes().getUsage());

        // An off-hook call on the phone makes the app put its own call on hold, so native receives
        // callHold with true.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(true, lastArg("callHold", 0));
    }
}
