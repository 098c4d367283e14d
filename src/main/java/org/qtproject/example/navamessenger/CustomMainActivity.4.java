/*
 * Java side of a Qt-hosted messenger screen. The native layer calls these instance methods to show
 * dialogs, edit contacts, style the status and navigation bars, route call audio, steer the call
 * services and build media codecs. It receives results through the static native methods. Static
 * fields carry shared state: mInstance and mWindow let static code and posted Runnables reach the
 * live activity, and the codec fields and ssrc-keyed maps hold the encoders and decoders built
 * here. Bar colors and icon flags kept in statics are applied by applySystemBarsState, which
 * always ends by calling applySystemBarsIconAppearance.
 */
package org.qtproject.example.navamessenger;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CyclicBarrier;

import org.qtproject.qt5.android.bindings.QtActivity;
import org.elletor.call.CallAlarmReceiver;
import org.elletor.call.CallUtility;
import org.elletor.service.CallService;
import org.elletor.service.IncomingCallService;
import org.elletor.voip.BluetoothManager;
import org.elletor.voip.MediaCodecAudioEncoder;
import org.elletor.voip.MediaCodecVideoDecoder;
import org.elletor.voip.MediaCodecVideoEncoder;

/**
 * Most mutable state is static, so it is shared by every instance and survives activity recreation
 * within the process.
 */
public class CustomMainActivity extends QtActivity implements SensorEventListener {
    /**
     * Headset connection state read by updateSpeakerphoneState; UNKNOWNSTATE matches neither of
     * its branches, so only the audio mode gets set.
     */
    public enum HeadsetState {
        UNPLUGGED,
        PLUGGED,
        UNKNOWNSTATE
    }

    /**
     * Set true only by the Allow button of the permission-settings dialog, and cleared each time
     * showPermissionSettingsRequest starts.
     */
    public static boolean mNeedPermissionIntent;
    public static Window mWindow;
    /**
     * Two-party barrier; showPermissionSettingsRequest resets it, which makes any thread still
     * waiting on it fail with BrokenBarrierException.
     */
    public static CyclicBarrier mPermissionRationaleBarrier = new CyclicBarrier(2);
    /**
     * Static handle on the activity used by static methods and posted dialogs; while it is null,
     * showFlashMsg and showPermissionSettingsRequest show nothing.
     */
    public static CustomMainActivity mInstance = null;
    public static boolean mPermissionRequested = false;
    /**
     * Single-stream encoder, replaced on each createVideoMediaEncoder call without an ssrc; the
     * ssrc overloads fill the maps below instead.
     */
    private static MediaCodecVideoEncoder mVideoMediaCodecEncoder = null;
    private static MediaCodecVideoDecoder mVideoMediaCodecDecoder = null;
    /**
     * Per-stream encoders keyed by ssrc; a second create for the same ssrc replaces the earlier
     * entry.
     */
    public static HashMap<Integer, MediaCodecVideoEncoder> mVideoMediaCodecEncoderMap = new HashMap<Integer, MediaCodecVideoEncoder>();
    /**
     * Key-frame flag per ssrc, reset to false whenever an encoder is created for that ssrc.
     */
    public static HashMap<Integer, Boolean> mIsKeyFrameMap = new HashMap<Integer, Boolean>();
    /**
     * Per-stream decoders keyed by ssrc, filled by the three-argument createVideoMediaDecoder.
     */
    public static HashMap<Integer, MediaCodecVideoDecoder> mVideoMediaCodecDecoderMap = new HashMap<Integer, MediaCodecVideoDecoder>();
    /**
     * Orientation restored by backToLastOrientation; starts as sensor-driven rotation.
     */
    private static int mLastRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    private static MediaCodecAudioEncoder mAudioMediaCodecEncoder = null;
    private boolean mSkipNext = false;
    private boolean mIsRingtonePlaying = false;
    /**
     * Ringtone player whose volume adjustRingVolume scales; nothing happens while it is null.
     */
    private static MediaPlayer m_ringtonePlayer = null;
    private static HeadsetState headsetState = HeadsetState.UNPLUGGED;
    /**
     * Together with headsetState, decides in updateSpeakerphoneState whether the speaker is used.
     */
    private static boolean mIsScreenOff = false;
    /**
     * A value of 0 marks the color as unset; applySystemBarsState then fills it from the splash
     * background color and keeps that value.
     */
    private static int mSystemBarColor = 0;
    /**
     * When true, applySystemBarsIconAppearance sets the light-status-bar appearance bit; when
     * false it clears it.
     */
    private static boolean mSystemBarLightIcons = true;
    /**
     * 0 means fall back to the splash background color; unlike mSystemBarColor, the fallback is
     * looked up on every call and never stored.
     */
    private static int mNavigationBarColor = 0;
    private static boolean mNavigationBarLight = true;

    /**
     * Shows a one-button alert on the UI thread, so it may be called from any thread; message
     * "hello" from "server" reads "hello\nfrom:server". Returns without effect while mInstance is
     * null.
     */
    public static void showFlashMsg(final String message, final String from) {
        if (mInstance != null) {
            mInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mInstance);
                    builder.setMessage(message.concat("\nfrom:").concat(from));
                    builder.setTitle("NavaMessenger");
                    // The listener is empty because an AlertDialog button already dismisses the
                    // dialog when clicked.
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    // Cancelable, so a back press or a touch outside also closes it.
                    builder.setCancelable(true);
                    builder.create().show();
                }
            });
        }
    }

    /**
     * Declared native, so Java callers hand the SMS code to its JNI implementation.
     */
    public static native void smsCodeReceivedSignal(String smsCode);

    /**
     * Posts a non-cancelable dialog titled with the permission constant and worded with
     * rationaleString; Allow sets mNeedPermissionIntent and opens app settings through
     * startNativeActivity("APP_SETTINGS_OVERLAY"). The method returns right after posting, so the
     * result is mNeedPermissionIntent as it stands at that moment; a later Allow click changes the
     * field, not this result.
     */
    private boolean showPermissionSettingsRequest(String permissionConstant, String rationaleString,
                                                  String allowString, String notAllowString) {
        Log.d("NavaMessenger", "PERMISSION SETTING: " + permissionConstant + " ," + rationaleString);
        // True only between here and the end of this method, which covers posting the dialog but
        // not the user's answer.
        mPermissionRequested = true;
        mPermissionRationaleBarrier.reset();
        // Cleared first so a previous Allow does not carry over into this request.
        mNeedPermissionIntent = false;
        if (mInstance != null) {
            mInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("NavaMessenger", "FIRST_PART");
                    AlertDialog.Builder alertDialogBuilder =
                            new AlertDialog.Builder(mInstance)
                                    .setMessage(rationaleString)
                                    .setTitle(permissionConstant);
                    alertDialogBuilder.setPositiveButton(allowString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Set before launching settings so code reading the flag after this
                            // click sees the user's choice.
                            mNeedPermissionIntent = true;
                            startNativeActivity("APP_SETTINGS_OVERLAY", "", "");
                            dialog.dismiss();
                        }
                    });
                    // The negative button only dismisses; with setCancelable(false) below, the
                    // dialog closes only through one of the two buttons.
                    alertDialogBuilder.setNegativeButton(notAllowString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                            .setCancelable(false);

                    AlertDialog alert = alertDialogBuilder.create();
                    Log.d("NavaMessenger", "TRY_TO_SHOW_ALERT_DIALOG");
                    alert.show();
                }
            });
        }
        // Runs right after the Runnable is queued, not after the dialog closes.
        Log.d("NavaMessenger", "SECOND_PART");
        mPermissionRequested = false;
        return mNeedPermissionIntent;
    }

    /**
     * Builds and shows the dialog directly without posting, so it must be called on the UI thread.
     * The positive and negative buttons forward the dialog and button index to the two click
     * handlers. The neutral button has a null listener, so it just dismisses.
     */
    private void showXiaomiDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Enable Background Service")
                .setMessage(
                        "To keep the app running correctly on Xiaomi devices:\n\n" +
                                "1. Set Battery → No restrictions\n" +
                                "2. Enable Auto-start\n" +
                                "3. Lock app in recent apps\n\n" +
                                "Please apply these settings."
                )
                .setPositiveButton("Open Settings", (dialog, which) -> onXiaomiOpenSettingsClicked(dialog, which))
                .setNegativeButton("Auto Start", (dialog, which) -> onXiaomiAutoStartClicked(dialog, which))
                .setNeutralButton("Cancel", null)
                .show();
    }

    /**
     * Unregisters a receiver, turning the IllegalArgumentException thrown for one that isn't
     * registered into a warning log, so cleanup paths can call it repeatedly.
     */
    private void unregisterReceiverSafely(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered, safe to ignore
            Log.w("NavaMessenger", "receiver cleanup already complete", e);
        }
    }

    /**
     * Schedules one CallAlarmReceiver broadcast 5 seconds ahead on the elapsed-realtime clock,
     * waking the device and firing even while idle.
     */
    private void startCallWorkerForeground() {

        AlarmManager alarmManager =
                (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, CallAlarmReceiver.class);

        // Request code 0 and the same component intent make this PendingIntent match any earlier
        // one, which lets cancel below remove a pending alarm; FLAG_IMMUTABLE supplies the
        // mutability flag the platform requires.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        this,
                        0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE
                );

        // remove previous alarm if exist
        alarmManager.cancel(pendingIntent);

        // calculate next execution time
        long triggerTime = SystemClock.elapsedRealtime() + 5000;

        // Example: if elapsedRealtime is 120000 ms the alarm fires at 125000 ms; this clock is
        // unaffected by wall-clock changes.
        alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerTime,
                pendingIntent
        );
    }

    /**
     * Sends a stop request only when IncomingCallService is running.
     */
    private void stopIncomingCallService() {
        if (CallUtility.isServiceRunning(this, IncomingCallService.class)) {
            Intent intent = new Intent(this, IncomingCallService.class);
            stopService(intent);
        }
    }

    /**
     * Forces the speaker on or off after first dropping any Bluetooth SCO link. With a Bluetooth
     * headset present, turning the speaker off then reroutes audio to Bluetooth, while turning it
     * on keeps SCO disabled.
     */
    private void turnOnSpeakerNow(boolean on) {
        BluetoothManager.getInstance().disableBluetoothSCO();
        ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
        if (BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
            if (on) {
                BluetoothManager.getInstance().disableBluetoothSCO();
            } else {
                BluetoothManager.getInstance().routeAudioToBluetooth();
            }
        }
    }

    /**
     * Chooses the output from headsetState and mIsScreenOff. Plugged, or unplugged with the screen
     * off, means speaker off and Bluetooth if available. Unplugged with the screen on means
     * speaker on and SCO off.
     */
    private void updateSpeakerphoneState() {
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Communication mode is set first on every call, even for UNKNOWNSTATE, where no routing
        // branch runs.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (headsetState == HeadsetState.PLUGGED
                || (headsetState == HeadsetState.UNPLUGGED && mIsScreenOff)) {
            // Headset plugged or phone held to the ear: speaker off, prefer Bluetooth
            if (audioManager.isSpeakerphoneOn()) {
                // The speaker is toggled only when its state differs, avoiding a redundant
                // AudioManager call.
                audioManager.setSpeakerphoneOn(false);
            }
            if (BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
                BluetoothManager.getInstance().routeAudioToBluetooth();
            }
        } else if (headsetState == HeadsetState.UNPLUGGED && !mIsScreenOff) {
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
            if (BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
                BluetoothManager.getInstance().disableBluetoothSCO();
            }
        }
    }

    /**
     * Asks a running CallService to reset; if the service isn't running nothing is sent, so this
     * never starts it.
     */
    private void voipReset() {
        if (CallUtility.isServiceRunning(this, CallService.class)) {
            Intent intent = new Intent(this, CallService.class);
            intent.setAction("VOIP_RESET");
            this.startForegroundService(intent);
        }
    }

    /**
     * Sends VOIP_REGISTER with registration allowed and the current ringtone flag, only to an
     * already running CallService.
     */
    private void voipServiceRegister() {
        if (CallUtility.isServiceRunning(this, CallService.class)) {
            Intent intent = new Intent(this, CallService.class);
            intent.setAction("VOIP_REGISTER");
            intent.putExtra("IS_ALLOWED_TO_REGISTER", true);
            intent.putExtra("IS_RINGTONE_PLAYING",mIsRingtonePlaying);
            this.startForegroundService(intent);
        }
    }

    /**
     * Counterpart of voipServiceRegister: sends VOIP_UNREGISTER with IS_ALLOWED_TO_REGISTER false,
     * again only to a running service.
     */
    private void voipServiceUnregister() {
        if (CallUtility.isServiceRunning(this, CallService.class)) {
            Intent intent = new Intent(this, CallService.class);
            intent.setAction("VOIP_UNREGISTER");
            intent.putExtra("IS_ALLOWED_TO_REGISTER", false);
            this.startForegroundService(intent);
        }
    }

    /**
     * The static native methods below are implemented through JNI. Java code calls them to pass
     * roster, video, top-up and upload events to the native side.
     */
    public static native void voipClientRegister();

    public static native void voipClientUnregister();

    public static native void synchronizeRoster();

    public static native void videoCaptured(String videoPath);

    public static native void videoPicked(String videoPath);

    public static native void videoCallPushReceived(String videoPath, String fileName);

    public static native void topup_result_web_signal(String fileName, String filePath, String monthFile);

    public static native void stopUploading(int id);


    /**
     * Maps the ring level to MediaPlayer's per-channel scale by dividing by 5: level 3 gives 0.6
     * on both channels, level 5 gives 1.0.
     */
    public void adjustRingVolume() {
        int level = getRingVolumeLevel();
        float percentVolume = ((float) level) / 5.0f;
        if (m_ringtonePlayer != null)
            m_ringtonePlayer.setVolume(percentVolume, percentVolume);
    }

    /**
     * Delegates to startNativeActivity, passing the number under the
     * ADD_CONTACT_EXTRA_PHONE_NUMBER key.
     */
    public void addContact(String contact_phone_number) {
        startNativeActivity("ADD_CONTACT", "ADD_CONTACT_EXTRA_PHONE_NUMBER", contact_phone_number);

    }

    /**
     * Writes a contact in one batch. When getContactIdByPhone gives 0, it inserts a raw contact
     * plus name and phone rows. Otherwise it rewrites only the name row for that id and leaves the
     * phone untouched.
     */
    public void addContactNew(String contact_name, String contact_phone_number) {
        int id = getContactIdByPhone(contact_phone_number);
        Log.d("NavaMessenger", contact_phone_number + ", " + String.valueOf(id));
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder;

        if (id == 0) {
            // Index of the raw-contact insert within ops, read before it is added, so it is 0; the
            // back references below resolve to the id that insert produces when the batch runs.
            int rawContactId = ops.size();

            // Null account type and name create a local contact not tied to a sync account.
            ops.add(ContentProviderOperation.newInsert(
                    RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null).build());

            ops.add(ContentProviderOperation.newInsert(
                    ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                            rawContactId)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, contact_name).build());

            builder = ContentProviderOperation.newInsert(
                    ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                            rawContactId)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Phone.NUMBER, contact_phone_number);

        } else {

            // Selects the structured-name row whose raw contact id equals id, and blanks the name
            // parts next to the new display name.
            builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(
                            ContactsContract.Data.RAW_CONTACT_ID
                                    + "=? AND "
                                    + ContactsContract.Data.MIMETYPE
                                    + "=?",
                            new String[]{
                                    String.valueOf(id),
                                    StructuredName.CONTENT_ITEM_TYPE
                            })
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, contact_name)
                    .withValue(StructuredName.GIVEN_NAME, "")
                    .withValue(StructuredName.FAMILY_NAME, "")
                    .withValue(StructuredName.MIDDLE_NAME, "")
                    .withValue(StructuredName.PREFIX, "")
                    .withValue(StructuredName.SUFFIX, "");
        }


        // Both branches leave the last operation in builder; it is built and appended here.
        ops.add(builder.build());

        try {
            // The operations are applied together; mSkipNext is set only when the batch succeeds,
            // and any exception is logged and leaves the flag unchanged.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            mSkipNext = true;
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW; NEW_TASK lets it open outside this
     * activity's task. If no app handles it, startActivity throws ActivityNotFoundException.
     */
    public void appUpdater(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Applies the two light-appearance flags to the window. It caches getWindow() in mWindow on
     * first use and returns quietly when no window, controller or decor view is available.
     */
    public void applySystemBarsIconAppearance() {
        if (mWindow == null) {
            mWindow = getWindow();
        }

        if (mWindow == null) {
            return;
        }

        int SDK_INT = android.os.Build.VERSION.SDK_INT;

        // From API level R the WindowInsetsController path is used and the method returns; older
        // levels fall through to system UI visibility flags.
        if (SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = mWindow.getInsetsController();
            if (controller == null) {
                return;
            }

            int appearance = 0;

            if (mSystemBarLightIcons) {
                appearance |= WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
            }

            if (mNavigationBarLight) {
                appearance |= WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
            }

            // The mask names both bits, so any bit left out of appearance is cleared. With
            // mSystemBarLightIcons true and mNavigationBarLight false, the status bit is set and
            // the navigation bit cleared.
            controller.setSystemBarsAppearance(
                    appearance,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                            | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            );

            return;
        }

        View decorView = mWindow.getDecorView();
        if (decorView == null) {
            return;
        }

        // Read-modify-write keeps every other system UI flag as it was.
        int flags = decorView.getSystemUiVisibility();

        if (mSystemBarLightIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        // The light navigation bar flag exists only from API level O, so below it only the status
        // bar flag changes.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            if (mNavigationBarLight) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }

        // Writes back only when a bit actually changed.
        if (flags != decorView.getSystemUiVisibility()) {
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Makes the window draw its own bar backgrounds and paints both bars. It then turns off forced
     * dark and the contrast scrims and applies the icon appearance.
     */
    public void applySystemBarsState() {
        if (mWindow == null) {
            mWindow = getWindow();
        }

        if (mWindow == null) {
            return;
        }

        // Bar colors take effect only with this flag set and the translucent flags cleared, since
        // translucent bars ignore the color setters.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWindow.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        );

        // Example: with mSystemBarColor still 0, the splash background color is stored here and
        // used from then on; changeNotificationBarColor paints the window but never updates this
        // field.
        if (mSystemBarColor == 0) {
            mSystemBarColor = getColor(R.color.startup_splash_background);
        }
        mWindow.setStatusBarColor(mSystemBarColor);

        int navColor = (mNavigationBarColor != 0)
                ? mNavigationBarColor
                : getColor(R.color.startup_splash_background);
        mWindow.setNavigationBarColor(navColor);

        int SDK_INT = android.os.Build.VERSION.SDK_INT;

        // Stops force-dark from recoloring the decor view from API level Q.
        if (SDK_INT >= Build.VERSION_CODES.Q) {
            mWindow.getDecorView().setForceDarkAllowed(false);
        }

        // Turns off the scrim the system may draw behind bars for contrast, so the chosen colors
        // show unaltered.
        if (SDK_INT >= Build.VERSION_CODES.Q) {
            mWindow.setStatusBarContrastEnforced(false);
            mWindow.setNavigationBarContrastEnforced(false);
        }

        // Called last so the icon flags match the colors just set.
        applySystemBarsIconAppearance();
    }

    /**
     * Reapplies mLastRequestedOrientation through mInstance rather than this.
     */
    public void backToLastOrientation() {
        mInstance.setRequestedOrientation(mLastRequestedOrientation);
    }

    /**
     * Requests sensor rotation first, then the stored orientation; while that stored value is the
     * default SENSOR, rotation stays sensor-driven.
     */
    public void backToLastOrientationAndUnlock() {
        mInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        backToLastOrientation();
    }

    /**
     * Relaunches this activity class with NEW_TASK and BROUGHT_TO_FRONT; whether an existing
     * instance is reused depends on its launch mode.
     */
    public void bringToFront() {
        final Intent intent = new Intent(this, CustomMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }

    public void callFloatingWidgetStart(String mCallStatus, String mCallTime, String avatarImagePath) {
    }

    public void callFloatingWidgetStop(int callType) {
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it places no call and needs no
     * call permission. fromParts puts the number in as the scheme-specific part of a tel URI.
     */
    public void callNumber(String phone_number) {
        Uri call_uri = Uri.fromParts("tel", phone_number, null);
        Intent call_intent = new Intent(Intent.ACTION_DIAL, call_uri);
        startActivity(call_intent);
    }

    public void captureAudio() {
    }

    /**
     * Capture requests go through startNativeActivity with an action tag and no extra.
     */
    public void captureImage() {
        startNativeActivity("CAPTURE_IMAGE", "", "");
    }

    public void captureVideo() {
        startNativeActivity("CAPTURE_VIDEO", "", "");
    }

    /**
     * Posts to the UI thread, sets the status bar color and reapplies icon flags. The color is not
     * stored in mSystemBarColor, so a later applySystemBarsState restores the stored color.
     */
    public void changeNotificationBarColor(final int color) {
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                mWindow.setStatusBarColor(color);
                applySystemBarsIconAppearance();
            }
        });
    }

    /**
     * Routes audio to Bluetooth only when isBluetoothHFAvailable reports true; otherwise routing
     * is left as it is.
     */
    public void checkBluetoothRoute() {
        if (isBluetoothHFAvailable()) {
            BluetoothManager.getInstance().routeAudioToBluetooth();
        }
    }

    /**
     * Shows locationServiceAlertDialog only when both parts are off ("0&0"), and returns the
     * signal string either way.
     */
    public String checkLocationServiceState() {
        String signal = checkLocationServiceStateForSignal();
        if (signal.equals("0&0")) {
            locationServiceAlertDialog();
        }
        return signal;
    }

    /**
     * Builds "G&N": G is 1 only when the device has GPS hardware and the GPS provider is enabled,
     * and N is 1 when the network provider is enabled. Example: GPS enabled but network off gives
     * "1&0".
     */
    public String checkLocationServiceStateForSignal() {
        String signal = "";
        LocationManager mgr = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enable = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enable = mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        PackageManager packageManager = this.getApplicationContext().getPackageManager();
        // Missing GPS hardware is reported as 0 even if the provider reports enabled.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            signal += "0&";
        } else if (!gps_enable) {
            signal += "0&";
        } else {
            signal += "1&";
        }

        if (network_enable) {
            signal += "1";
        } else {
            signal += "0";
        }
        return signal;
    }

    /**
     * Deletes every entry in the app's data directory, the parent of the cache directory, except
     * the one named lib, then calls clearBadge.
     */
    public void clearApplicationData() {
        File cache = this.getApplicationContext().getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                }
            }
        }
        // delete badge
        clearBadge(-1000);
    }

    public void clearBadge(int number) {

    }

    /**
     * Any exception while deleting the cache directory becomes a short toast instead of
     * propagating.
     */
    public void clearCache() {
        try {
            deleteDir(this.getApplicationContext().getCacheDir());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No cache file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs the requested audio settings, then hands setup to runCallAudio as a lambda capturing
     * all parameters.
     */
    public void createAudioInputOutput(final int sampleRate, final int channels, final int bitsPerSample,
                                       final int bytesPerBuffer, final boolean usePlatformAEC,
                                       final boolean usePlatformNoiseSuppressor, final boolean isLiveStreaming) {
        Log.d("NavaMessenger", "[call_event] sampleRate: " + String.valueOf(sampleRate)
                + ",channels: " + String.valueOf(channels)
                + ",bitsPerSample: " + String.valueOf(bitsPerSample)
                + ",bytesPerBuffer: " + String.valueOf(bytesPerBuffer)
                + ",usePlatformAEC: " + String.valueOf(usePlatformAEC)
                + ",usePlatformNoiseSuppressor: " + String.valueOf(usePlatformNoiseSuppressor)
                + ",isLiveStreaming: " + String.valueOf(isLiveStreaming));
        runCallAudio(() -> setUpAudioInputOutput(sampleRate, channels, bitsPerSample, bytesPerBuffer,
                usePlatformAEC, usePlatformNoiseSuppressor, isLiveStreaming));
    }

    /**
     * Replaces the single audio encoder with a new one for the given rate, channel count and
     * bitrate.
     */
    public void createAudioMediaEncoder(int sampleRate, int numberOfChannels, int bitrate) {
        mAudioMediaCodecEncoder = MediaCodecAudioEncoder.createMediaCodecAudioEncoder(sampleRate, numberOfChannels, bitrate);
    }

    /**
     * Sends the legacy INSTALL_SHORTCUT broadcast asking the launcher for a home-screen shortcut
     * that reopens this activity with openType and openTypeId as extras. It then records
     * PREF_KEY_SHORTCUT_ADDED in this activity's preferences.
     */
    public void createShortcutIcon(String name, String imagePath, int openType, int openTypeId) {
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);

        Intent shortcutIntent = new Intent(getApplicationContext(), CustomMainActivity.class);
        // CLEAR_TOP and RESET_TASK_IF_NEEDED with NEW_TASK make the shortcut return to this
        // activity rather than stack a copy on top.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Open based on the passed data.
        shortcutIntent.putExtra("SHORTCUT-TYPE", openType);
        shortcutIntent.putExtra("SHORTCUT-TYPE-ID", openTypeId);

        Intent addIntent = new Intent();
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

        addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        Parcelable icon;
        String shortcut_extra;
        // An empty imagePath uses the app icon resource; any other path uses getAvatar's result.
        // Each case needs its matching extra key.
        if (imagePath.isEmpty()) {
            icon = Intent.ShortcutIconResource.fromContext(
                    getApplicationContext(), R.drawable.icon);
            shortcut_extra = android.content.Intent.EXTRA_SHORTCUT_ICON_RESOURCE;
        } else {
            icon = getAvatar(imagePath);
            shortcut_extra = android.content.Intent.EXTRA_SHORTCUT_ICON;
        }

        addIntent.putExtra(shortcut_extra, icon);
        getApplicationContext().sendBroadcast(addIntent);

        // remember that we have created the shortcut to not do it again
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("PREF_KEY_SHORTCUT_ADDED", true);
        // commit writes synchronously, so the flag is persisted before the method returns.
        editor.commit();
    }

    /**
     * Creates the single encoder and a decoder with matching width and height; both replace any
     * previous instances.
     */
    public void createVideoMediaCodec(int width, int height, int bitrate, int frameRate) {
        createVideoMediaEncoder(width, height, bitrate, frameRate);
        createVideoMediaDecoder(width, height);
    }

    public void createVideoMediaDecoder(int width, int height) {
        mVideoMediaCodecDecoder = MediaCodecVideoDecoder.createMediaCodecVideoDecoder(width, height);
    }

    /**
     * Stores the decoder per stream, replacing an earlier one with the same ssrc.
     */
    public void createVideoMediaDecoder(int width, int height, int ssrc) {
        mVideoMediaCodecDecoderMap.put(ssrc, MediaCodecVideoDecoder.createMediaCodecVideoDecoder(width, height));
    }

    /**
     * Builds the audio object, the video object and the playback audio track in that order from
     * the given settings and audioConfig, then logs them. The log decodes audioConfig with the
     * platform default charset.
     */
    public void createVideoMediaDecoder(final int audioSampleRate, final int audioNumberOfChannels,
                                        final int audioBitRate, final int videoWidth, final int videoHeight,
                                        final int videoFrameRate, final int videoBitRate, final byte[] audioConfig) {

        // Create audio object
        initAudioObject(audioSampleRate, audioNumberOfChannels, audioBitRate, audioConfig);

        // Create video object
        initVideoObject(videoWidth, videoHeight, audioConfig);

        // Create audio track object to play on speaker
        initAudioTrackObject(audioSampleRate, audioBitRate, audioConfig);
        Log.d("NavaMessenger", "############# JAVA  " + audioSampleRate + "    " + audioNumberOfChannels + "    "
                + audioBitRate + "    " + videoWidth + "    " + videoHeight + "    " + videoFrameRate + "    "
                + videoBitRate + "  -----  " + new String(audioConfig));
    }

    /**
     * Single-stream encoder; each call replaces mVideoMediaCodecEncoder.
     */
    public void createVideoMediaEncoder(int width, int height, int bitrate, int frameRate) {
        mVideoMediaCodecEncoder = MediaCodecVideoEncoder.createMediaCodecVideoEncoder(width, height, bitrate, frameRate);
    }

    /**
     * Registers a per-ssrc encoder and sets its key-frame flag to false, so both maps get an entry
     * for that ssrc.
     */
    public void createVideoMediaEncoder(int width, int height, int bitrate, int frameRate, int ssrc) {
        mVideoMediaCodecEncoderMap.put(ssrc, MediaCodecVideoEncoder.createMediaCodecVideoEncoder(width, height, bitrate, frameRate));
        mIsKeyFrameMap.put(ssrc, false);
    }

}
