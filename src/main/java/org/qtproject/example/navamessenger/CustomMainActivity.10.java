/*
 * Connects the app's native UI to Android features from one activity. It handles call audio focus
 * and speaker routing, ringtone, tone and vibration playback, system bar colors, lock-screen and
 * wake flags, sharing and SMS intents, permission requests, and launching NativeDialogActivity for
 * pickers and viewers. Most state is held in static fields, so calls made through the static
 * mInstance and through this act on the same values. UI work is posted to the UI thread with
 * runOnUiThread or a main-looper Handler, and call audio actions all go through runCallAudio.
 * Nested observers and a headset receiver pass outside changes back into the activity's callbacks.
 */
package org.qtproject.example.navamessenger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.hardware.SensorEventListener;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import audiotasks.AudioTaskRunnables;

import org.qtproject.qt5.android.bindings.QtActivity;
import org.elletor.call.CallUtility;
import org.elletor.service.CallService;
import org.elletor.service.OngoingCallService;
import org.elletor.voip.MediaCodecVideoEncoder;

import permissions.PermissionCompat;

import runnables.ActivityToggleRunnable;

public class CustomMainActivity extends QtActivity implements SensorEventListener
{
    /**
     * Values for how a permission request was turned down; the shown code never reads them.
     */
    public enum PermissionDeny {
        None, DenyByBackClicked, DenyByOnNeverClicked, UNKNOWN
    }
    public GooglePlayStoreUpdateDownloader googlePlayStoreUpdateDownloader;
    /**
     * Shared by turnOnFlags and turnOffFlags, which acquire it only when it is not held and
     * release it only when it is held; while it stays null, those methods change only window and
     * lock-screen state.
     */
    private static PowerManager.WakeLock mWakeLock = null;
    /**
     * Static window used by turnOnFlags and turnOffFlags inside their UI-thread runnables, so it
     * must be assigned before either is called.
     */
    public static Window mWindow;

    public static CustomMainActivity mInstance = null;
    public SmsBroadcastReceiver mSmsBroadcastReceiver;

    private static boolean mMusicMode = false;
    /**
     * Holds the orientation that was requested before unlockOrientation switched the activity to
     * sensor rotation.
     */
    private static int mLastRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    private static ToneGenerator mToneGenerator = null;
    public static boolean mNativeActive = false;
    public static Context context = null;
    private static MediaCodecVideoEncoder mVideoMediaCodecEncoder = null;
    private static MediaPlayer m_holdMusicPlayer;
    private static MediaPlayer m_ringtonePlayer;
    private static Vibrator m_vibrator;


    /**
     * Permission name most recently chosen from a request code, written by both
     * shouldShowRequestPermissionRationale and singlePermissionRequest, so the later call of the
     * two decides its value.
     */
    public static String mPermissionsRequestedString;

    /**
     * Updated only by MusicIntentReceiver: UNPLUGGED for state 0, PLUGGED for state 1,
     * UNKNOWNSTATE for anything else.
     */
    private static HeadsetState headsetState = HeadsetState.UNPLUGGED;
    /**
     * Current status bar color and icon style, which applySystemBarsState draws from;
     * setSystemBarsAppearance and setCallSystemBars both write them.
     */
    private static int mSystemBarColor = 0;
    private static boolean mSystemBarLightIcons = true;
    private static int mNavigationBarColor = 0;
    private static boolean mNavigationBarLight = true;
    /**
     * True between a call-bar activation and the next deactivation; while it is true, the saved
     * pair below keeps the colors that were in place before the call.
     */
    private static boolean mCallBarsActive = false;
    private static int mSavedSystemBarColor = 0;
    private static boolean mSavedSystemBarLightIcons = true;

    private AudioFocusRequest m_recordFocusRequest;
    private boolean mSinglePermissionRequsted = false;
    private boolean mIsIncomingCallInProgressAtClient = false;
    private boolean mOnlyDrawerClosedAtClient = false;
    private boolean mIsRingtonePlaying = false;

    public int m_mode = 0;

    private boolean mAllowRestart = false;
    private boolean m_settingOpened = false;

    private boolean m_hasRecordFocus = false;

    /**
     * Focus changes are ignored, so m_hasRecordFocus reflects only this class's own requests and
     * releases, not focus that another app takes away.
     */
    private final AudioManager.OnAudioFocusChangeListener m_recordFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };

    /**
     * Calls that match the current state return at once, so requesting twice or releasing twice
     * does nothing. On API 26+, the AudioFocusRequest is built on the first grant attempt and
     * kept, and the release path passes that same object. Because m_hasRecordFocus only becomes
     * true after a request, a release on API 26+ always has a built request to hand back.
     * Synchronized so that two threads cannot both see the old state and act at the same time.
     */
    public synchronized void requestRecordAudioFocus(boolean request) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null || request == m_hasRecordFocus) return;

        boolean granted;
        if (request) {
            int result;
            if (Build.VERSION.SDK_INT >= 26) {
                if (m_recordFocusRequest == null) {
                    // Transient gain tagged as media/speech: other audio is expected to pause or
                    // duck while this app records, then resume once focus is abandoned.
                    m_recordFocusRequest = new AudioFocusRequest.Builder(
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                            .setAudioAttributes(new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                    .build())
                            .setOnAudioFocusChangeListener(m_recordFocusListener)
                            .build();
                }

                result = audioManager.requestAudioFocus(m_recordFocusRequest);
            } else {
                result = audioManager.requestAudioFocus(m_recordFocusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            // Any result other than GRANTED, including DELAYED, leaves m_hasRecordFocus false, so
            // a later request(true) will try again.
            granted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;

        }
        else {
            if (Build.VERSION.SDK_INT >= 26) {
                audioManager.abandonAudioFocusRequest(m_recordFocusRequest);
            } else {
                audioManager.abandonAudioFocus(m_recordFocusListener);
            }

            granted = false;
        }

        m_hasRecordFocus = granted;
    }

    /**
     * Register runs first and client unregister second; the helpers are called in this fixed
     * order.
     */
    public void resetVoipService() {
        voipServiceRegister();
        voipClientUnregister();
    }

    /**
     * Switches the stored mode between 1 and 0. For example, m_mode 1 stores and sends 0, while 0
     * or any other value stores and sends 1. The new mode is written to the "AppState" preferences
     * and also passed as the TYPE_MODE extra. The intent flags bring the existing activity to the
     * front instead of stacking a new copy.
     */
    public void restart() {
        Intent intent = new Intent(mInstance, CustomMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        SharedPreferences pref = getSharedPreferences("AppState",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if(m_mode==1) {
            editor.putInt("mode", 0);
            intent.putExtra("TYPE_MODE", 0);
        }
        else {
            editor.putInt("mode", 1);
            intent.putExtra("TYPE_MODE", 1);
        }
        // apply() writes asynchronously, so the TYPE_MODE extra, not the preference, is the value
        // the relaunch can rely on at once.
        editor.apply();
        mInstance.startActivity(intent);
    }

    public void selectRingtone() {
        startNativeActivity("PICK_RINGTONE", "", "");
    }

    /**
     * Any exception, including a missing handler, is swallowed without logging, and nothing starts
     * when resolveActivity finds no app.
     */
    public void sendInvite(String phoneNumber,String message) {
        Context context = getApplicationContext();
        try{
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setData(Uri.parse("smsto:" + Uri.encode(phoneNumber)));
            sendIntent.putExtra("address",phoneNumber);
            sendIntent.putExtra("sms_body",message);
            sendIntent.setType("text/plain"); // Set the type to just text
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(sendIntent);
            }
        }
        catch(Exception ignored){

        }

    }

    /**
     * Window brightness applies only to this activity's window, not to the system setting. By
     * Android convention, 0 to 1 sets a level and a negative value returns control to the user's
     * preference.
     */
    public void setBrightness(float value)
    {
        // set screen brightness by setting property of the window
        try {
            // The brightness mode value is discarded; if this read throws, the window is left
            // unchanged and the exception goes to logException.
            Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            Window cWindow = getWindow();
            WindowManager.LayoutParams layoutParams = cWindow.getAttributes();
            if (layoutParams.screenBrightness != value) {
                // apply the screen brightness value to the window, if there is a change
                layoutParams.screenBrightness = value;
                cWindow.setAttributes(layoutParams);
            }
        } catch (Exception ex) {
            logException(ex);
        }
        return;
    }

    /**
     * The previous status bar color and icon style are saved only on the first activation, so
     * repeated activations just repaint. For example: the bar is color A, activating with B saves
     * A, activating again with C still keeps A saved, and deactivating restores A. Deactivating
     * also resets the navigation bar to color 0 with light style. A deactivation while no call
     * bars are active changes no fields but still reapplies the current state.
     */
    public void setCallSystemBars(final boolean active, final int color, final boolean lightIcons) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    if (!mCallBarsActive) {
                        mSavedSystemBarColor = mSystemBarColor;
                        mSavedSystemBarLightIcons = mSystemBarLightIcons;
                        mCallBarsActive = true;
                    }

                    mSystemBarColor = color;
                    mSystemBarLightIcons = lightIcons;
                    mNavigationBarColor = color;
                    mNavigationBarLight = lightIcons;
                } else if (mCallBarsActive) {
                    mSystemBarColor = mSavedSystemBarColor;
                    mSystemBarLightIcons = mSavedSystemBarLightIcons;
                    mNavigationBarColor = 0;
                    mNavigationBarLight = true;
                    mCallBarsActive = false;
                }

                // Runs after every branch, including the no-op deactivation, so the bars always
                // match the fields at the end of the runnable.
                applySystemBarsState();
            }
        });
    }

    public void setDownloader(GooglePlayStoreUpdateDownloader downloader) {
        googlePlayStoreUpdateDownloader = downloader;
    }

    /**
     * Returns false when no video encoder exists; otherwise it passes through the encoder's own
     * answer.
     */
    public boolean setEncodeRates(int kbitRate, int fps) {
        if (mVideoMediaCodecEncoder != null) {
            return mVideoMediaCodecEncoder.setEncodeRates(kbitRate, fps);
        }

        return false;
    }

    public void setIncomingCallIsInProgress(boolean b) {
        Log.d("NavaMessenger","setIncomingCallIsInProgress: "+String.valueOf(b));
        mIsIncomingCallInProgressAtClient = b;
    }

    public void setMusicMode(boolean music) {
        mMusicMode = music;
    }

    public void setOnlyDrawerClosed(boolean closed) {
        Log.d("NavaMessenger","setOnlyDrawerClosed: "+String.valueOf(closed));
        mOnlyDrawerClosedAtClient = closed;
    }

    public void setRestart() {
        mAllowRestart = true;
    }

    /**
     * The fields are written on the calling thread before the UI runnable runs. While call bars
     * are active, this color is shown right away but is replaced by the saved pre-call color when
     * call bars are turned off.
     */
    public void setSystemBarsAppearance(final int backgroundColor, final boolean lightIcons)
    {
        mSystemBarColor = backgroundColor;
        mSystemBarLightIcons = lightIcons;
        // run on android UI thread
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                applySystemBarsState();
            }
        });
    }

    /**
     * A null chooser title lets the system pick its default heading; NEW_TASK lets the chooser
     * start even when the activity is not in the foreground.
     */
    public void shareText(String text) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);

            Intent chooser = Intent.createChooser(sendIntent, null);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(chooser);
        }catch (Exception e){
            Log.e("NavaMessenger","shareText failed: " + e.toString());
        }
    }

    /**
     * Unlike shareViaSms, there is no resolveActivity check, so a missing target package ends in
     * the caught exception and a log line.
     */
    public void shareTextToApp(String packageName,String text){
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.setPackage(packageName);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(sendIntent);
        }catch (Exception e){
            Log.e("NavaMessenger","shareTextToApp failed: " + e.toString());
        }

    }
    public void shareViaSms(String text){
        try {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse("smsto:")); // Only SMS apps respond to this

            // Add the message text as an extra
            smsIntent.putExtra("sms_body", text);
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Check if there's an app that can handle this intent
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            }
        }catch (Exception e){
            Log.e("NavaMessenger","shareViaSms failed: " + e.toString());
        }
    }

    /**
     * Overload that takes a request code rather than a permission name; it also stores the mapped
     * permission in mPermissionsRequestedString as a side effect.
     */
    public boolean shouldShowRequestPermissionRationale(int i) {
        mPermissionsRequestedString = getPermissionString(i);
        boolean showRequest = PermissionCompat.shouldShowRationale(this, mPermissionsRequestedString);
        Log.d("NavaMessenger", "shouldShowRequestPermissionRationale: " + String.valueOf(showRequest));
        return showRequest;
    }

    public void showDoc(String filePath) {
        startNativeActivity("SHOW_DOC", "EXTRA_FILE_PATH", filePath);
    }

    /**
     * Posts through a Handler on the application's main looper, so it can be called from any
     * thread; the toast is short, unlike showToastMessage.
     */
    public void showFlashMsg(final String message)
    {
        final Context context = getApplicationContext();
        Handler handler = new Handler(context.getMainLooper());

        handler.post
                (
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(context,
                                        message,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                );
    }

    public void showImage(String filePath) {
        startNativeActivity("SHOW_IMAGE", "EXTRA_FILE_PATH", filePath);
    }

    public void showInCallNotification(final String address,
                                       final String subject,
                                       final String icon,
                                       final String operationId,
                                       final String audioCallButtonURL,
                                       final String videoCallButtonURL,
                                       final int callType) {
    }

    public void showMusicNotification(final String trackName,
                                      final String albumName,
                                      final String albumArtFilePath,
                                      final boolean isPlaying,
                                      final boolean isShuffleEnabled,
                                      final boolean isLoopEnabled) {
    }



    public void showPdf(String filePath) {
        startNativeActivity("SHOW_PDF", "EXTRA_FILE_PATH", filePath);
    }
    /**
     * m_settingOpened marks that the user was sent to the app's settings screen.
     */
    public void showPermissionSettingApp() {
        m_settingOpened = true;
        startNativeActivity("APP_SETTINGS", "", "");
    }
    /**
     * Goes through the static mInstance rather than this, and shows a long toast; it needs
     * mInstance to be set.
     */
    public void showToastMessage(final String message)
    {
        mInstance.runOnUiThread
            (
                new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(mInstance.getApplicationContext(),
                                message,
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
            );
    }

    /**
     * The result comes back through the activity's permission callback with requestCode;
     * mSinglePermissionRequsted flags that this was a one-permission request.
     */
    public void singlePermissionRequest(int requestCode){
        Log.d("NavaMessenger","singlePermissionRequest"+String.valueOf(requestCode));
        mSinglePermissionRequsted =true;
        mPermissionsRequestedString = getPermissionString(requestCode);
        PermissionCompat.requestPermissions(this, new String[]{mPermissionsRequestedString}, requestCode);
    }

    /**
     * Every audio start and stop entry point hands its work to runCallAudio and always returns
     * true, whatever the outcome of the queued action.
     */
    public boolean startAudioPlaying() {
        runCallAudio(ActionRunnable.ACTION_FIRST);
        return true;
    }


    public boolean startAudioRecording() {
        runCallAudio(() -> beginAudioRecording());
        return true;

    }

    /**
     * If CallService is already running, it receives only VOIP_UNREGISTER and the token is not
     * sent; otherwise it starts with VOIP_CONFIG_UPDATE carrying the token under "config".
     */
    public void startCallForegroundService(String token) {
        Intent serv = new Intent(this, CallService.class);
        if (CallUtility.isServiceRunning(this, CallService.class)) {
            serv.setAction("VOIP_UNREGISTER");
        } else {
            serv.setAction("VOIP_CONFIG_UPDATE");
            serv.putExtra("config", token);
        }

        startForegroundService(serv);
    }

    public void startCallTimer() {
    }

    /**
     * Uses the application context, which is why NEW_TASK is required. An empty fileExtra adds no
     * extra; for example, selectRingtone sends only INTENT_NAME=PICK_RINGTONE, while showPdf also
     * adds EXTRA_FILE_PATH with the path. mNativeActive is set before launch so other code can
     * tell the helper activity is up.
     */
    public void startNativeActivity(String nameExtra, String fileExtra, String fileNameExtra){
        mNativeActive = true;
        Context context = getApplicationContext();
        Intent intent = new Intent(context, NativeDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INTENT_NAME",nameExtra);
        if(!fileExtra.equals("")) {
            intent.putExtra(fileExtra, fileNameExtra);
        }
        context.startActivity(intent);
    }

    /**
     * Starts OngoingCallService as a foreground service with the call id, caller name, avatar and
     * state text as extras.
     */
    public void startOngoingCallService(String callId, String callerName, String callerAvatar, String state) {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, OngoingCallService.class);
        intent.setAction("START_SERVICE");
        intent.putExtra("call_id",callId);
        intent.putExtra("caller_name", callerName);
        intent.putExtra("caller_avatar", callerAvatar);
        intent.putExtra("content_text", state);
        context.startForegroundService(intent);
    }

    public boolean stopAudioPlaying() {
        runCallAudio(ActionRunnable.ACTION_SECOND);
        return true;
    }

    public boolean stopAudioRecording() {
        runCallAudio(AudioTaskRunnables.STOP_RECORDING);
        return true;

    }

    public void stopCallForegroundService() {
        if (CallUtility.isServiceRunning(this, CallService.class)) {
            stopService(new Intent(context, CallService.class));
        }
    }

    public void stopCallTimer() {
    }

    /**
     * The field is cleared after release, so a second call does nothing. The 500 ms sleep blocks
     * the calling thread and only happens when a player was actually stopped.
     */
    public void stopHoldMusic() {
        if(m_holdMusicPlayer != null) {
            m_holdMusicPlayer.stop();
            m_holdMusicPlayer.release();
            m_holdMusicPlayer = null;
            SystemClock.sleep(500);
        }
    }

    public void stopOngoingCallService() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, OngoingCallService.class);
        context.stopService(intent);
    }

    /**
     * Locks on the class because the player and vibrator are static. The field is swapped to null
     * before stopping, so another caller cannot stop or release the same player twice. stop()
     * throws IllegalStateException on a player that never reached a playable state; that is
     * logged, and release still runs.
     */
    public void stopRingtone(){
        synchronized (CustomMainActivity.class) {
            if(m_vibrator != null) {
                m_vibrator.cancel();
            }

            MediaPlayer ringtonePlayer = m_ringtonePlayer;
            m_ringtonePlayer = null;

            if (ringtonePlayer != null) {
                try {
                    ringtonePlayer.stop();
                } catch (IllegalStateException ex) {
                    Log.w("NavaMessenger", "stopRingtone: player was never started", ex);
                }
                ringtonePlayer.release();
                SystemClock.sleep(500);
            }
            mIsRingtonePlaying = false;
        }
    }

    /**
     * Releasing and nulling the generator means the next tone must create a new one; calling this
     * when no tone is active does nothing.
     */
    public void stopTone(){
        Log.d("NavaMessenger", "stopTone");
        if(mToneGenerator != null){
            mToneGenerator.stopTone();
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }



    public void streamFloatingWidgetStart(String username) {
    }

    public void streamFloatingWidgetStop(int close) {
    }



    /**
     * Reverses turnOnFlags: it releases the wake lock if held, clears the lock-screen, screen-on
     * and keep-on window flags, and on API 27+ turns off the matching activity-level settings. It
     * does nothing when mInstance is null.
     */
    public void turnOffFlags()
    {
        Log.d("NavaMessenger","turnOffFlags");
        Activity activity = mInstance;
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWakeLock != null) {
                        if (mWakeLock.isHeld()) {
                            mWakeLock.release();
                            Log.d("NavaMessenger", "turnOffFlags WakeLock Released");
                        }
                    }
                    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                    Log.d("NavaMessenger", "turnOffFlags window flags cleared");
                    if (Build.VERSION.SDK_INT >= 27) {
                        CustomMainActivity.mInstance.setShowWhenLocked(false);
                        CustomMainActivity.mInstance.setTurnScreenOn(false);
                        Log.d("NavaMessenger", "turnOffFlags allwork Done");
                    }
                }
            });
        }
    }

    /**
     * The final 1 is passed to ActivityToggleRunnable together with the on/off flag, and the
     * toggle runs through runCallAudio like the other call audio actions.
     */
    public void turnOnCallMode(final boolean activate) {
        runCallAudio(new ActivityToggleRunnable(this, activate, 1));
    }

    /**
     * Lets a call screen show over the lock screen and wake the display. API 27+ uses the activity
     * methods, and the window flags are still added for older devices. The wake lock is acquired
     * only when it is not already held, so repeated calls do not stack acquisitions.
     */
    public void turnOnFlags()
    {
        Activity activity = mInstance;
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 27) {
                        CustomMainActivity.mInstance.setShowWhenLocked(true);
                        CustomMainActivity.mInstance.setTurnScreenOn(true);
                    }
                    mWindow.addFlags(
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                    if (mWakeLock != null) {
                        if (!mWakeLock.isHeld()) {
                            mWakeLock.acquire();
                        }
                    }

                }
            });
        }
    }

    /**
     * isOn is captured by the lambda, so the value at call time is applied when runCallAudio runs
     * the action.
     */
    public void turnOnSpeaker(boolean isOn) {
        runCallAudio(() -> {
            CustomMainActivity.this.setSpeakerOn(isOn);
        });
    }

    /**
     * When Play services are unavailable it returns early; the receiver is nulled after
     * unregistering, so a second call skips unregisterReceiver.
     */
    public void unRegisterSmsBroadcastReceiver() {
        if (!isGooglePlayServicesAvailable()){
            return;
        }

        if(mSmsBroadcastReceiver != null)
        {
            unregisterReceiver(mSmsBroadcastReceiver);
            mSmsBroadcastReceiver = null;
        }
    }

    /**
     * Saves the currently requested orientation before switching to sensor rotation, so calling it
     * twice saves SENSOR over the earlier value.
     */
    public void unlockOrientation() {
        mLastRequestedOrientation = mInstance.getRequestedOrientation();
        mInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Uses a local Vibrator, not the static m_vibrator, so stopRingtone's cancel does not reach
     * this one-shot vibration.
     */
    public void vibrate(int milisecond) {
        Context context = getApplicationContext();
        Vibrator m_vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        m_vibrator.vibrate(milisecond);
    }

    /**
     * Vibrates only in normal or vibrate ringer mode; silent mode skips it. The pattern {0, 1000,
     * 1000} with repeat index 1 means no start delay, then 1 s on and 1 s off, looping from index
     * 1 until m_vibrator.cancel() runs in stopRingtone.
     */
    public void vibratePhone() {
        AudioManager am = (AudioManager) CustomMainActivity.context.getSystemService(Context.AUDIO_SERVICE);
        m_vibrator = (Vibrator) CustomMainActivity.context.getSystemService(Context.VIBRATOR_SERVICE);
        if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                || am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
        {
            if (m_vibrator != null) {
                m_vibrator.vibrate(new long[] { 0, 1000, 1000 }, 1);
            }
        }
    }

    public void wakeUpAlarm() {
        Context context = getApplicationContext();
    }


    /**
     * Content observer whose change callback with a Uri triggers synchronizeRoster.
     */
    public class ContactContentObserver extends ContentObserver
    {
        public ContactContentObserver(Handler handler)
        {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange)
        {

            super.onChange(selfChange, null);

        }

        @Override
        public void onChange(boolean selfChange, Uri uri)
        {
            super.onChange(selfChange);

            synchronizeRoster();
        }

    } ;
    /**
     * Holds a contact's name and number; both are set only in the constructor and cannot change
     * afterward.
     */
    public class Contact{
        private String name;
        private String number;

        public Contact(String name, String number){
            this.name = name;
            this.number = number;
        }

        public String getName(){
            return name;
        }
        public String getNumber(){
            return number;
        }
    }

    /**
     * Built with a null Handler, so onChange runs on whatever thread delivers the change rather
     * than being posted to a looper; both gallery observers forward to the same
     * onGalleryObserverChangeSignal.
     */
    public class GalleryObserverExternal extends ContentObserver
    {
        public GalleryObserverExternal() {
            super(null);
        }

        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d("NavaMessenger","onGalleryObserverExternalChange");
            onGalleryObserverChangeSignal();
        }
    }
    public class GalleryObserverInternal extends ContentObserver
    {
        public GalleryObserverInternal() {
            super(null);
        }

        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d("NavaMessenger","onGalleryObserverInternalChange");
            onGalleryObserverChangeSignal();
        }
    }

    public enum HeadsetState{
        UNPLUGGED,
        PLUGGED,
        UNKNOWNSTATE
    }

    /**
     * Handles headset plug broadcasts. The "state" extra defaults to -1 when it is missing, which
     * falls to UNKNOWNSTATE. Both plugging and unplugging update headsetState, but the
     * speakerphone is updated only while music mode is on.
     */
    public class MusicIntentReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG))
            {
                int state = intent.getIntExtra("state", -1);
                switch (state)
                {
                    case 0:
                        Log.d("NavaMessenger", "Headset is unplugged");
                        headsetState = HeadsetState.UNPLUGGED;
                        if (mMusicMode == true) {
                            updateSpeakerphoneState();
                        }
                        return;
                    case 1:
                        Log.d("NavaMessenger", "Headset is plugged");
                        headsetState = HeadsetState.PLUGGED;
                        if (mMusicMode == false) {
                            return;
                        }
                        updateSpeakerphoneState();
                        return;
                    default:
                        Log.d("NavaMessenger", "Unknown Headset state.");
                        headsetState = HeadsetState.UNKNOWNSTATE;
                        return;
                }
            }
        }
    }
}
