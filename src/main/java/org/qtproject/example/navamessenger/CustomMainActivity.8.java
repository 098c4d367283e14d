package org.qtproject.example.navamessenger;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telecom.TelecomManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.window.SplashScreenView;
import java.util.HashMap;
import java.util.Map;

import androidx.core.content.ContextCompat;

import org.qtproject.qt5.android.bindings.QtActivity;
import org.elletor.call.CallUtility;
import org.elletor.live.AudioPlayPCMFrame;
import org.elletor.net.NetworkMonitor;
import org.elletor.service.CallService;
import org.elletor.service.IncomingCallService;

public class CustomMainActivity extends QtActivity implements SensorEventListener
{
    public enum PermissionDeny
    {
        None, DenyByBackClicked, DenyByOnNeverClicked, UNKNOWN
    }
    private static SparseArray<String> mPermissions;
    public static int mPermissionsGranted;
    private static PowerManager.WakeLock mProximityWakeLock = null;

    public static boolean mLoadFinished = false;
    public static boolean mOnBackPressed = false;
    public static boolean mStartedFromFireBase = false;

    public static CustomMainActivity mInstance = null;
    private static boolean mMusicMode = false;
    public static boolean mAppIsRunningInBackGround = true;
    public static boolean AppIsInRealBackground = false;
    public static boolean mPermissionRequested = false;

    private static AlarmReceiver mAlarmReceiver = null;
    private static BroadcastReceiver mIdleReceiver = null;

    public static boolean mNativeActive = false;
    public static Context context = null;
    private static float mObjectDistance = -1;
    static public Map<String,AudioPlayPCMFrame> mapAudioTrackObject = new HashMap<>();
    private MusicIntentReceiver mMusicIntentReceiver;
    private SplashScreenView mSystemSplashScreenView = null;
    private boolean callInvite = false;

    // Tell whether currently this activity has been creted or not
    private boolean isJustCreated = false;
    private static boolean mIsScreenOff = false;
    private boolean mSinglePermissionRequsted = false;
    private boolean mIsResumeAfterStop = false;
    private boolean mIsIncomingCallInProgressAtClient = false;
    private boolean mOnlyDrawerClosedAtClient = false;
    private boolean mIsAppForgrounded = false;

    public int m_mode = 0;
    private boolean mAllowRestart = false;
    private boolean m_settingOpened = false;

    // Stops the ringtone once the screen is turned off
    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopRingtone();
        }
    };

    public void metrix_call_event(int event) {
        Map<String, Object> eventMap = new HashMap<>();
        Map<String, Object> proMap = new HashMap<>();
        String str = "****************** event ";
        String desc;
        switch(event) {
            case 0:
                desc = "METRIX_REGISTER_PAGE_ENTRANCE";
                break;
            case 1:
                desc = "METRIX_PUSH_REGISTER_BUTTON";
                break;
            case 2:
                desc = "METRIX_LETS_START";
                break;
            case 3:
                desc = "METRIX_GET_REGISTRATION_CODE_AND_PUSH_BUTTON";
                break;
            case 4:
                desc = "MATRIX_NAVA_FIRST_INTRANCE";
                break;
            default:
                return;
        }
        android.util.Log.d("Metrix",str+desc);
    }

    public void moveAppToBackground() {
        setIncomingCallIsInProgress(false);
        voipServiceRegister();
        forceToFinish();
    }

    public void notifyMessage(String title, String text, String from, String guid, int id, int count, boolean isGroup,
            boolean isChannel, boolean silent, boolean update) {}

    public void notifyMessageUploading(int id, int progress, String text) {}

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5421 && resultCode == RESULT_OK && data != null) {
            smsCodeReceivedSignal(data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE"));
        }
    }

    public void onBackPressedFromMainWindow() {
        if (!mOnBackPressed) {
            mOnBackPressed = true;
            mLoadFinished = false;
            mNativeActive = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_PROXIMITY){
            if(mObjectDistance == event.values[0])
                return;
            if(event.values[0] == 0) {
                if(isCallInProgress() || mMusicMode) {
                    disableTouch();
                    if (!mProximityWakeLock.isHeld())
                        mProximityWakeLock.acquire();
                    mNativeActive = true;
                    mIsScreenOff = true;
                }
            }
            else {
                enableTouch();
                if(mProximityWakeLock.isHeld())
                    mProximityWakeLock.release();
                mNativeActive = false;
                mIsScreenOff = false;
            }
            mObjectDistance = event.values[0];
            if(mMusicMode)
                updateSpeakerphoneState();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
            return true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backKeyPressed();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean isIncomingCall = isCallInProgress();
        int callState = getCallState();
        boolean isVideoCallActive = isGroupVideoCallActive();
        int videoCallState = getGroupVideoCallState();

        if ((isVideoCallActive && (videoCallState == 0)) ||
                (isIncomingCall && (callState == 3 || callState == 0))) {
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    myAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    myAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        else if (!isIncomingCall && (mMusicMode || myAudioManager.isMusicActive())) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    myAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    myAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        else if ((isVideoCallActive && (videoCallState == 2)) || isIncomingCall) {
            setVolumeControlStream(AudioManager.STREAM_RING);
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    stopRingtone();
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    stopRingtone();
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        else {
            setVolumeControlStream(AudioManager.STREAM_RING);
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    myAudioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    adjustRingVolume();
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    myAudioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    adjustRingVolume();
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        android.util.Log.d("NavaMessenger","onNewIntent");
        if (intent != null && !intent.hasExtra("org.qtproject.example.navamessenger.RELAUNCH_ID")) {
            cancelPendingRelaunchForUserOpen();
        } else {
            confirmRelaunchIfRequested(intent);
        }
        final String action = intent.getAction();
        if (action != null && (
                   action.equals(NfcAdapter.ACTION_TAG_DISCOVERED) ||
                   action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED) ||
                   action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)
                   )) {
            super.onNewIntent(intent);
        }
        else {
            Bundle extras = intent.getExtras();
            Bundle bundle = intent.getExtras();
            if (bundle != null)
                for (String key : bundle.keySet())
                {
                    android.util.Log.e("NavaMessenger", "EXXXXXXXTRAAAAAAAAA" + key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                    if ("mode".equals(key)) {
                        Object value = bundle.get(key);
                        if (value instanceof Integer) {
                            m_mode = (int) value;
                        } else {
                            Log.e("AppState", "The value for key \"" + key + "\" is not an Integer.");
                        }
                    }
                }

            if (extras != null && extras.containsKey("service_type")) {
                String to = extras.getString("guid");
                String from = extras.getString("from_uuid");
                openChatStr(extras.getString("service_type"), from, to);
            } else if (extras != null && extras.containsKey("SERVICE")) {
                String service = extras.getString("SERVICE");
                if (service.equals("call")) {
                    String action_value = extras.getString("ACTION");
                    if (action_value.equals("stopped")) {
                        onServiceStopped();
                    }
                    else if (action_value.equals("decline")) {
                        hangupCall(extras.getString("call_id"));
                    }
                    else if (action_value.equals("show")) {
                        turnOnFlags();
                    }
                } else if (service.equals("incoming_call")) {
                    String action_value = extras.getString("ACTION");
                    if (action_value.equals("decline")) {
                        mIsIncomingCallInProgressAtClient = false;
                        String callId = extras.getString("call_id");
                        Log.d("NavaMessenger", "Trying to decline call from java for call: " + callId);
                        hangupCall(callId);
                    }
                    else if (action_value.equals("answer")) {
                        Intent incomingCallIntent = new Intent(context, IncomingCallService.class);
                        context.stopService(incomingCallIntent);
                        if (mAppIsRunningInBackGround) {
                            callInvite = true;
                        }
                        turnOnFlags();
                        answerCallByPush(extras.getString("ID"));
                    }
                }
            } else if (extras != null && extras.containsKey("TYPE")) {
                String type = extras.getString("TYPE");
                if (type.equals("open_call_dialog")) {
                    openCallDialog();
                } else if (type.equals("stop_uploading")) {
                    stopUploading(extras.getInt("NOTIFICATION_ID"));
                } else if (type.equals("push")) {
                    if (extras.containsKey("VALUE")) {
                        String value = extras.getString("VALUE");
                        if ((value.equals("groupcall") || value.equals("voipcall")) && mStartedFromFireBase) {
                            if (mAppIsRunningInBackGround) {
                                callInvite = true;
                            }
                            Log.d("NavaMessenger", "turnOnFlags");
                            turnOnFlags();
                            if (value.equals("groupcall")) {
                                videoCallPushReceived(extras.getString("conferenceId"), extras.getString("callerId"));
                            }
                        }
                    }
                }
            } else if (extras != null && extras.containsKey("SHORTCUT-TYPE")) {
                int shortcutType = extras.getInt("SHORTCUT-TYPE");
                int id = extras.getInt("SHORTCUT-TYPE-ID");
                if (shortcutType == 0) {
                    openChat(id, false);
                } else if (shortcutType == 1) {
                    openChat(id, true);
                } else if (shortcutType == 2) {
                    openChannelDialog(id);
                }
            } else if (extras != null && extras.containsKey("TYPE_MODE")) {
                int mode = extras.getInt("TYPE_MODE");
                    Log.d("NavaMessenger" , Integer.toString(mode));
                m_mode = mode;
                mAllowRestart = false;
            } else if (extras != null) {
                Uri data = intent.getData();
                if (data != null && data.isHierarchical()) {
                    topup_result_web_signal(data.getQueryParameter("action"), data.getQueryParameter("paymentId"), data.getQueryParameter("amount"));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mPermissionRequested = true;
        if (grantResults != null && grantResults.length != 0) {
            // 65537 marks a batch request; granted permissions add up their mask keys
            if (requestCode == 65537) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        int index = -1;
                        for (int j = 0; j < mPermissions.size(); j++) {
                            if (mPermissions.valueAt(j).equals(permissions[i])) {
                                index = j;
                                break;
                            }
                        }
                        if (index != -1) {
                            mPermissionsGranted = mPermissions.keyAt(index) + mPermissionsGranted;
                        }
                    }
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mSinglePermissionRequsted) {
                    mSinglePermissionRequsted = false;
                    permissionGrantStateChanged(true, requestCode, PermissionDeny.None.ordinal());
                }
                mPermissionsGranted = requestCode;
            } else {
                if (mSinglePermissionRequsted) {
                    mSinglePermissionRequsted = false;
                    permissionGrantStateChanged(false, requestCode, PermissionDeny.DenyByOnNeverClicked.ordinal());
                }
                mPermissionsGranted = 0;
            }
        } else {
            mPermissionsGranted = 0;
            if (mSinglePermissionRequsted) {
                mSinglePermissionRequsted = false;
                permissionGrantStateChanged(false, requestCode, PermissionDeny.DenyByBackClicked.ordinal());
            }
        }
        permissionGrantState(mPermissionsGranted);
        mPermissionRequested = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        android.util.Log.d("NavaMessenger","onResume");
        AppIsInRealBackground = false;
        mIsAppForgrounded = true;
        mLoadFinished = true;
        applySystemBarsState();
        if (isJustCreated) {
            isJustCreated = false;
            onNewIntent(getIntent());
        }
        if (m_settingOpened){
            m_settingOpened = false;
            appSettingClosed();
        }

        mAppIsRunningInBackGround = false;
        if (isStreamingActive())
            streamFloatingWidgetStop(0);

        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(mMusicIntentReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(mMusicIntentReceiver, filter);
        }

        if (mIsResumeAfterStop) {
            mIsResumeAfterStop = false;
            voipServiceUnregister();
            voipClientRegister();

        }

        stopIncomingCallService();

    }

    @Override
    public void onStart() {
        super.onStart();
        android.util.Log.d("NavaMessenger","onStart");
        mInstance = this;
        if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            if(telecomManager.isInCall()) {
                callHold(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        android.util.Log.d("NavaMessenger","onStop");
        mIsAppForgrounded = false;
        mInstance = null;
        if(!mIsIncomingCallInProgressAtClient && !mOnlyDrawerClosedAtClient && CallUtility.isServiceRunning(this, CallService.class)) {
            Log.d("NavaMessenger", "Trying to unregister voip service of client side");
            voipServiceRegister();
            voipClientUnregister();
        }
        mIsResumeAfterStop = true;
        AppIsInRealBackground = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            applySystemBarsState();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        android.util.Log.d("NavaMessenger","onPause finishing=" + isFinishing()
                + " changingConfig=" + isChangingConfigurations()
                + " pid=" + android.os.Process.myPid());
        mAppIsRunningInBackGround = true;
        AppIsInRealBackground = true;

        setKeyboardActive(false);
        setKeyboardYTranslation(0);

        if(isStreamingActive())
            closeStreaming();

        if (mMusicIntentReceiver != null) {
            unregisterReceiver(mMusicIntentReceiver);
            mMusicIntentReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        android.util.Log.i("NavaMessenger", "CustomMainActivity::onDestroy");
        mStartedFromFireBase = false;
        AppIsInRealBackground = false;
        if (mInstance == this) {
            mInstance = null;
        }
        mSystemSplashScreenView = null;
        if (mAlarmReceiver != null) {
            unregisterReceiverSafely(mAlarmReceiver);
            mAlarmReceiver = null;
        }
        if (mIdleReceiver != null) {
            unregisterReceiverSafely(mIdleReceiver);
            mIdleReceiver = null;
        }
        if (mMusicActionReceiver != null) {
            unregisterReceiverSafely(mMusicActionReceiver);
            mMusicActionReceiver = null;
        }
        if (mScreenOffReceiver != null) {
            unregisterReceiverSafely(mScreenOffReceiver);
            mScreenOffReceiver = null;
        }

        NetworkMonitor.unregister(this.getApplicationContext());

        try {
            dropActiveCall();
        } catch (UnsatisfiedLinkError e) {
            android.util.Log.w("NavaMessenger", "call state unavailable while finishing", e);
        }
        android.util.Log.d("NavaMessenger","CustomMainActivity::onDestroy");

        // Watchdog that kills the process if it is still alive after finishing
        if (isFinishing() && !isChangingConfigurations()) {
            final int pid = android.os.Process.myPid();
            new Thread(() -> {
                try {
                    Thread.sleep(3000);
                    android.os.Process.killProcess(pid);
                } catch (InterruptedException ignored) {}
            }, "destroy-watchdog").start();
        }

        super.onDestroy();
    }

    public String onGetPlayingItem() {
        return MusicPlayer.getInstance(this).currentItem();
    }

    public void onLoadMusicTag(String title, String artist, String album) {
        MusicPlayer.getInstance(this).onLoadMusicTag(title, artist, album);
    }

    public void onRequestPlayerState() {
        MusicPlayer.getInstance(this).playerState();
    }

    public void onServiceStopped() {
        disableCallForegroundService();
    }

    public void onSetPlayerAddToPlaylist(String path, boolean play) {
        MusicPlayer.getInstance(this).addToPlaylist(path, play);
        if (play) {
            onRequestPlayerState();
        }
    }

    public void onSetPlayerClearPlaylist() {
        MusicPlayer.getInstance(this).clearPlaylist();
        onRequestPlayerState();
    }

    public void onSetPlayerLoopState(int loopState) {
        MusicPlayer.getInstance(this).setLoopState(loopState);
        onRequestPlayerState();
    }

    public void onSetPlayerNext() {
        MusicPlayer.getInstance(this).next();
        onRequestPlayerState();
    }

    public void onSetPlayerPause() {
        MusicPlayer.getInstance(this).pause();
        onRequestPlayerState();
    }

    public void onSetPlayerPlay() {
        MusicPlayer.getInstance(this).play();
        onRequestPlayerState();
    }

    public void onSetPlayerPlayPause() {
        MusicPlayer.getInstance(this).playPause();
        onRequestPlayerState();
    }

    public void onSetPlayerPlaybackRate(float rate) {
        MusicPlayer.getInstance(this).setPlaybackRate(rate);
        onRequestPlayerState();
    }

    public void onSetPlayerPosition(int position) {
        MusicPlayer.getInstance(this).setPosition(position);
        onRequestPlayerState();
    }

    public void onSetPlayerPrevious() {
        MusicPlayer.getInstance(this).previous();
        onRequestPlayerState();
    }

    public void onSetPlayerShuffleState(boolean shuffle) {
        MusicPlayer.getInstance(this).setShuffleState(shuffle);
        onRequestPlayerState();
    }

    public void onSetPlayerStop() {
        MusicPlayer.getInstance(this).stop();
        onRequestPlayerState();
    }

    public void openFileDirectory(String path) {
        startNativeActivity("SHOW_FILE","EXTRA_FILE_PATH", path);
    }

    public void openWebBrowser(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void pauseAudio(byte[] idBytes) {
        String id = new String(idBytes);
        Log.d("NavaMessenger", "Audio Pause.");
        mapAudioTrackObject.get(id).pauseAT();
    }

    public boolean permissionGrantedContacts() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
