/*
 * Runs the foreground phase of an incoming call. A START_SERVICE intent stores the caller details,
 * shows the call notification through startForeground, and starts looping ringtone and vibration
 * unless the intent says a ringtone is already playing. ACTION_ANSWER_CALL silences the call and
 * stops the service. ACTION_DECLINE_CALL, or the 35-second timer armed for FIREBASE calls,
 * declines it. A decline goes to CallService for LOCAL calls and to the native side while the app
 * is running, and it records the declined call id. onDestroy removes the notification, silences
 * the call, finishes IncomingCallActivity and cancels the timer.
 */
package org.elletor.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import org.qtproject.example.navamessenger.CustomMainActivity;
import org.elletor.call.CallNotification;
import org.elletor.call.IncomingCallActivity;
import org.elletor.utils.AppUtility;
import org.elletor.utils.IniUtils;

public class IncomingCallService extends Service {
    /**
     * Kept across start commands so that stopRinging stops the instance that is actually playing.
     */
    private Ringtone ringtone;
    private Vibrator vibrator;
    /**
     * Recreated on every non-null start command.
     */
    private CallNotification mCallNotification;
    private final String mTag = IncomingCallService.class.getSimpleName();
    /**
     * Notification id for this service's foreground notification; OngoingCallService uses 1005.
     */
    private final int CALL_NOTIFICATION_SERVICE_ID = 1003;
    private String mCurrentCallerName;
    /**
     * The decline path reports this id to the native hangup and to the ini store, so it must come
     * from the latest START_SERVICE.
     */
    private String mCurrentCallId;
    private String mCurrentCallType;
    private String mCurrentCallerAvatar;
    /**
     * Picks the timeout and decline route; if the extra is missing it stays null, and neither the
     * FIREBASE nor the LOCAL branch runs.
     */
    private Provider mProvider;
    /**
     * True when the starting component reports a ringtone already playing; startRinging is then
     * skipped entirely, vibration included.
     */
    private boolean mIsRingtonePlaying = false;
    /**
     * Bound to the main looper, so the timeout decline runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTimeoutRunnable;

    public IncomingCallService() {
    }

    /**
     * Started service only; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(mTag, "onCreate call service");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(mTag, "onDestroy call service");

        // Removing the notification and silencing come first; the later steps close the call
        // screen and drop any pending timeout so it cannot fire after destruction.
        stopForeground(true);
        stopRinging();
        if (IncomingCallActivity.instance != null) {
            IncomingCallActivity.instance.finish();
        }

        if (mHandler != null && mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(mTag, "Received start id " + startId + ": " + intent);

        // A null intent returns before any state changes.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        mCallNotification = new CallNotification(this);

        String action = intent.getAction();

        if ("START_SERVICE".equals(action)) {
            mCurrentCallerName = intent.getStringExtra("caller_name");
            mCurrentCallId = intent.getStringExtra("call_id");
            mCurrentCallType = intent.getStringExtra("call_type");
            mCurrentCallerAvatar = intent.getStringExtra("caller_avatar");
            mProvider = (Provider) intent.getSerializableExtra("provider");
            mIsRingtonePlaying = intent.getBooleanExtra("IS_RINGTONE_PLAYING", false);

            if (mProvider == Provider.FIREBASE) {
                // The earlier timer is removed first, so a repeated START_SERVICE restarts the 35
                // s countdown instead of queueing a second decline.
                if (mTimeoutRunnable != null) {
                    mHandler.removeCallbacks(mTimeoutRunnable);
                }

                mTimeoutRunnable = () -> onTimeoutDecline();

                int timeoutDuration = 35000;
                mHandler.postDelayed(mTimeoutRunnable, timeoutDuration);
            }

            startIncomingCallService(mCurrentCallerName, mCurrentCallType, mCurrentCallId, mCurrentCallerAvatar);
        }

        // Each action is checked with its own if; an unknown action just returns START_NOT_STICKY.
        if ("ACTION_ANSWER_CALL".equals(action)) {
            onHandleAnswer();
        }

        if ("ACTION_DECLINE_CALL".equals(action)) {
            onHandleDecline();
        }

        return START_NOT_STICKY;
    }

    private void onTimeoutDecline() {
        /* Decline the call as the timeout for the incoming call has expired */
        onHandleDecline();
    }

    private void onHandleAnswer() {
        // Stop ringing
        stopRinging();
        // stopSelf leads to onDestroy, which silences again and finishes IncomingCallActivity.
        stopSelf();
    }

    private void onHandleDecline() {
        Log.d(mTag,"onHandleDecline");

        Context context = getApplicationContext();
        // AppUtility is initialized with the application context before its foreground and
        // background checks below.
        AppUtility.initialize(context);
        stopRinging();

        if (mProvider == Provider.LOCAL) {
            // LOCAL calls also notify CallService, started as a foreground service with the
            // DECLINE_CALL action.
            Intent intentService = new Intent(context, CallService.class);
            intentService.setAction("DECLINE_CALL");
            context.startForegroundService(intentService);
        }

        // The native hangup is reached only when AppUtility reports the app in the foreground or
        // the background.
        if (AppUtility.isAppInForeground() || AppUtility.isAppInBackground()) {
            CustomMainActivity.hangupCall(mCurrentCallId);
        }

        // Stored under section "call", key "declined_call_id".
        IniUtils.setValue(context, "call", "declined_call_id", mCurrentCallId);

        stopSelf();
    }

    private void startIncomingCallService(String callerName, String callType, String callId, String callerAvatar) {
        Notification notification = mCallNotification.buildIncommingCallNotification(callerName, callType, callId, callerAvatar);

        // From Q on, the notification is declared with the phone-call foreground type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(CALL_NOTIFICATION_SERVICE_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
        } else {
            startForeground(CALL_NOTIFICATION_SERVICE_ID, notification);
        }

        if (!mIsRingtonePlaying) {
            startRinging();
        }
    }

    private void startRinging() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            // A ringtone still playing from an earlier START_SERVICE is kept, so stopRinging
            // reaches it.
            if (ringtone == null || !ringtone.isPlaying()) {
                // A fresh Ringtone is fetched only when none is playing.
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
            }

            if (ringtone != null && !ringtone.isPlaying()) {
                // Looping needs P or later; on older versions the ringtone plays once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ringtone.setLooping(true);
                }
                ringtone.play();
            }

            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Starts at once, vibrates 1000 ms, pauses 1000 ms; repeat index 0 loops the
                    // whole pattern until cancel.
                    long[] pattern = {0, 1000, 1000};
                    VibrationEffect vibrationEffect = VibrationEffect.createWaveform(pattern, 0);
                    vibrator.vibrate(vibrationEffect);
                } else {
                    long[] pattern = {0, 1000, 1000};
                    vibrator.vibrate(pattern, 0);
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed; the foreground notification has already been
            // posted.
            Log.e(mTag, "Error starting ringtone", e);
        }
    }

    /**
     * Can be called repeatedly; each step checks its object first.
     */
    public void stopRinging() {
        try {
            if (ringtone != null && ringtone.isPlaying()) {
                ringtone.stop();
            }

            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception e) {
            Log.e(mTag, "Error stopping ringtone", e);
        }
    }

    public enum Provider {
        FIREBASE,
        LOCAL
    }
}
