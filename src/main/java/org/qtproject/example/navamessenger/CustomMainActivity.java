/*
 * Main Qt activity that connects the Android side of the app to native code. It calls the static
 * native methods to report events, and exposes static entry points that act on the single live
 * instance held in mInstance. Call audio goes through one static AudioInputOutput, which a
 * single-thread executor creates, starts and stops. The startup splash, the logout relaunch and
 * keyboard tracking share state between callbacks. The startup splash is removed through a
 * two-sided flag handshake, and the logout relaunch is passed between two processes through a
 * shared preferences file. A global-layout listener estimates the soft keyboard height, and small
 * helpers cover device checks, signature checks, files and avatar bitmaps.
 */
package org.qtproject.example.navamessenger;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.media.ToneGenerator;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Toast;
import android.window.SplashScreenView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import calls.AudioFocusHelper;
import calls.CallStateCallback;
import calls.CallWatcher;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.scottyab.rootbeer.RootBeer;
import com.scottyab.rootbeer.RootBeerNative;
import com.scottyab.rootbeer.util.QLog;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.elletor.call.CallAlarmReceiver;
import org.elletor.call.CallNotification;
import org.elletor.call.CallUtility;
import org.elletor.live.AudioPlayPCMFrame;
import org.elletor.net.NetworkMonitor;
import org.elletor.service.BatteryOptimizationHelper;
import org.elletor.service.CallService;
import org.elletor.service.IncomingCallService;
import org.elletor.service.OngoingCallService;
import org.elletor.utils.ExceptionHandler;
import org.elletor.voip.AudioInputOutput;
import org.elletor.voip.BluetoothManager;
import org.elletor.voip.MediaCodecAudioDecoder;
import org.elletor.voip.MediaCodecAudioEncoder;
import org.elletor.voip.MediaCodecVideoDecoder;
import org.elletor.voip.MediaCodecVideoEncoder;
import org.qtproject.qt5.android.bindings.QtActivity;

public class CustomMainActivity extends QtActivity implements SensorEventListener {
    private static FirebaseAnalytics mFirebaseAnalytics;
    public static final String TAG = "NavaMessenger";

    private static final int REQ_USER_CONSENT = 5421;
    /**
     * Two-party barrier; showPermissionSettingsRequest resets it, which makes any thread still
     * waiting on it fail with BrokenBarrierException.
     */
    public static CyclicBarrier mPermissionRationaleBarrier = new CyclicBarrier(2);

    public static final String RELAUNCH_ID = "id";
    public static final String RELAUNCH_ID_EXTRA = "org.qtproject.example.navamessenger.RELAUNCH_ID";
    public static final long RELAUNCH_MARKER_TTL_MS = 30000L;
    public static final String RELAUNCH_OLD_PID = "old-pid";
    public static final String RELAUNCH_PREFS = "logout_relaunch";
    public static final String RELAUNCH_REASON_EXTRA = "org.qtproject.example.navamessenger.RELAUNCH_REASON";
    public static final String RELAUNCH_REASON_USER_LOGOUT = "UserRequestedLogout";
    public static final String RELAUNCH_REQUESTED_AT = "requested-at";
    public static final String RELAUNCH_REQUESTED_AT_EXTRA = "relaunch-requested-at";
    public static final String RELAUNCH_STATE = "state";
    public static final String RELAUNCH_STATE_CONFIRMED = "main-created";
    public static final String RELAUNCH_STATE_HANDOFF_CONFIRMED = "handoff-confirmed";
    public static final String RELAUNCH_STATE_NEW_MAIN_CREATED = "new-main-created";
    public static final String RELAUNCH_STATE_OLD_EXITING = "old-exiting";
    public static final String RELAUNCH_STATE_PENDING = "pending";
    private static final String SCREEN_OFF = "android.intent.action.SCREEN_OFF";

    private boolean mIsResumeAfterStop = false;

    public static boolean mNewUpdateAvailable = false;

    private static SensorManager mSensorManager = null;
    private static Sensor mProximitySensor = null;
    /**
     * Released by disableSensor only when it is currently held.
     */
    private static PowerManager.WakeLock mProximityWakeLock = null;
    /**
     * Shared by turnOnFlags and turnOffFlags, which acquire it only when it is not held and
     * release it only when it is held; while it stays null, those methods change only window and
     * lock-screen state.
     */
    private static PowerManager.WakeLock mWakeLock = null;

    public static boolean mLoadFinished = false;

    public static boolean mOnBackPressed =  false;

    public static boolean mStartedFromFireBase = false;

    /**
     * Static handle to the live activity, set twice in onCreate; it outlives the activity, so it
     * still points at the last created one until onCreate runs again.
     */
    public static CustomMainActivity mInstance = null;
    public static volatile boolean sQtStarted = false;
    private static Rect mKeyboardRectangle;

    /**
     * Sum of the bit codes known to be granted; for a single request it is either 0 or the
     * requested code.
     */
    public static int mPermissionsGranted;
    private static boolean mObserveGlobalLayoutChange = false;
    /**
     * When true, enableSensor also calls updateSpeakerphoneState right after registering.
     */
    private static boolean mMusicMode = false;
    /**
     * Holds the orientation that was requested before unlockOrientation switched the activity to
     * sensor rotation.
     */
    private static int mLastRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    /**
     * Starts out true and is reset to true by every onCreate, together with the other static
     * flags.
     */
    public static boolean mAppIsRunningInBackGround = true;
    public static  boolean AppIsInRealBackground = false;

	/**
	 * Must be assigned before installNewUpdate, which calls download on it without a null check.
	 */
	public GooglePlayStoreUpdateDownloader googlePlayStoreUpdateDownloader;

    private CallNotification mCallNotification;

    private MusicIntentReceiver mMusicIntentReceiver;
    /**
     * Static window used by turnOnFlags and turnOffFlags inside their UI-thread runnables, so it
     * must be assigned before either is called.
     */
    public static Window mWindow;
    /**
     * True only while a request method is running; it is cleared once the request is dispatched,
     * not when the user answers.
     */
    public static boolean mPermissionRequested = false;
    /**
     * Volatile because the call-audio executor thread writes it, while other threads may read it.
     */
    private static volatile AudioInputOutput mAudioInputOutput = null;
    /**
     * One worker thread, so call-audio tasks run one at a time in submission order and a create,
     * start or stop never overlaps another.
     */
    private static final ExecutorService sCallAudioExecutor = Executors.newSingleThreadExecutor();

    /**
     * Created on the first playTone call with the volume computed at that moment; while it stays
     * non-null it is reused, so that volume does not change.
     */
    private static ToneGenerator mToneGenerator = null;

	// Network manager
	private static ConnectivityManager mConnectivityManager = null;

    private static CallAlarmReceiver mAlarmReceiver = null;

    private static BroadcastReceiver mIdleReceiver = null;

    public static boolean mDeleteAfterCompress = false;

	// ui to native global var.
	public static boolean mNativeActive = false;
    public static TimerTask mTimerTask = null;
    public static Timer mTimer = null;
    private static Vibrator m_vibrator;
    /**
     * Ringtone player whose volume adjustRingVolume scales; nothing happens while it is null.
     */
    private static MediaPlayer m_ringtonePlayer = null;

    /**
     * Released and recreated on every playHoldMusic call, so only one looping hold track exists at
     * a time.
     */
    private static MediaPlayer m_holdMusicPlayer;
    /**
     * Guards relaunchApp against running twice; it is reset only when starting the relaunch
     * activity throws.
     */
    private static boolean sRelaunchInProgress = false;
    /**
     * Created by registerSmsBroadcastReceiver; its listener launches the consent intent it
     * receives.
     */
    public SmsBroadcastReceiver mSmsBroadcastReceiver;

    /**
     * Static handle read only by the Default list methods to reach a content resolver for
     * loadThumbnail; if it is null when they run, the call throws inside their try block and that
     * item's thumbnail field stays empty.
     */
    public static Context context = null;

  // Keyboard handling
  public static int mKeyboardHeight = 0;
    static public boolean mKeyboardIsActive = false;
    /**
     * The single-bit code last passed to permissionRequest.
     */
    public static int mPermissionsRequested;


    /**
     * Permission name most recently chosen from a request code, written by both
     * shouldShowRequestPermissionRationale and singlePermissionRequest, so the later call of the
     * two decides its value.
     */
    public static String mPermissionsRequestedString;
    public static boolean mNeedPermissionIntent = false;

  // Proximity handling
  private static float mObjectDistance = -1;
    /**
     * Single-stream encoder, replaced on each createVideoMediaEncoder call without an ssrc; the
     * ssrc overloads fill the maps below instead.
     */
    private static MediaCodecVideoEncoder mVideoMediaCodecEncoder = null;
	/**
	 * The single-stream codec pair; the no-argument isHW...Initialized overloads report false
	 * while these are null.
	 */
	private static MediaCodecVideoDecoder mVideoMediaCodecDecoder = null;
    /**
     * Key-frame flag of the last output taken from the single video encoder in
     * encodeBuffer(boolean, byte[]).
     */
    private static boolean mIsKeyFrame = false;

  public static HashMap <Integer,MediaCodecVideoEncoder> mVideoMediaCodecEncoderMap = new HashMap <Integer,MediaCodecVideoEncoder> ();
  public static HashMap <Integer,Boolean> mIsKeyFrameMap = new HashMap <Integer,Boolean> ();

  public static HashMap <Integer,MediaCodecVideoDecoder> mVideoMediaCodecDecoderMap = new HashMap <Integer,MediaCodecVideoDecoder> ();

	/**
	 * Keyed by a string built from the caller's key bytes, so the same bytes always reach the same
	 * decoder.
	 */
	public	static Map<String, MediaCodecAudioDecoder> mapAudioObjectDecode = new HashMap<String, MediaCodecAudioDecoder>();
  public static Map<String, MediaCodecVideoDecoder> mapVideoObjectDecode = new HashMap<String, MediaCodecVideoDecoder>();

    /**
     * Frame players keyed by the stream name decoded from the byte arrays passed to playAudio and
     * playAudioFrame.
     */
    public static Map<String, AudioPlayPCMFrame> mapAudioTrackObject = new HashMap<String, AudioPlayPCMFrame>();
    /**
     * Name of the stream last fed to playAudioFrame; empty until the first frame arrives.
     */
    public static String m_OldAudio = "";


  private static MediaCodecAudioEncoder  mAudioMediaCodecEncoder = null;


  private static final int PERMISSION_GRANTED_CAMERA = 0x0001;
  private static final int PERMISSION_GRANTED_MICROPHONE = 0x0002;
  private static final int PERMISSION_GRANTED_CONTACTS = 0x0004;
  private static final int PERMISSION_GRANTED_LOCATION = 0x0008;
  private static final int PERMISSION_GRANTED_PHONE = 0x0010;
  private static final int PERMISSION_GRANTED_SMS = 0x0020;
  private static final int PERMISSION_GRANTED_STORAGE_READ = 0x0040;
  private static final int PERMISSION_GRANTED_CONTACTS_READ = 0x0200;
  private static final int PERMISSION_GRANTED_COARSE_LOCATION = 0x0100;
  private static final int PERMISSION_GRANTED_CALL_PHONE = 0x0400;
  private static final int PERMISSION_GRANTED_AUDIO = 0x0800;
  private static final int PERMISSION_GRANTED_VIDEO = 0x1000;
  private static final int PERMISSION_GRANTED_IMAGE = 0x2000;
  private static final int PERMISSION_GRANTED_POST_NOTIFICATIONS = 0x4000;
  private static final int PERMISSION_GRANTED_STORAGE_WRITE = 0x8000;
  private static final int PERMISSION_GRANTED_BLUETOOTH = 0x10000;
  private static final int PERMISSION_MAX_VAL = 0x10001;
  private static SparseArray<String> mPermissions = null;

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
     * Updated only by MusicIntentReceiver: UNPLUGGED for state 0, PLUGGED for state 1,
     * UNKNOWNSTATE for anything else.
     */
    private static HeadsetState headsetState = HeadsetState.UNPLUGGED;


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
     * Together with headsetState, decides in updateSpeakerphoneState whether the speaker is used.
     */
    private static boolean mIsScreenOff = false;
    /**
     * Current status bar color and icon style, which applySystemBarsState draws from;
     * setSystemBarsAppearance and setCallSystemBars both write them.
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
     * True between a call-bar activation and the next deactivation; while it is true, the saved
     * pair below keeps the colors that were in place before the call.
     */
    private static boolean mCallBarsActive = false;
    private static int mSavedSystemBarColor = 0;
    private static boolean mSavedSystemBarLightIcons = true;
  private static final String SIGNATURE = "wxN522U/7HtKEjybuFin4Wq2PtckJkvfF8X4QdXETlI=";
    /**
     * This field and mStartupSplashReleaseRequested form a handshake: the view can arrive before
     * or after the release request, and whichever comes second performs the removal.
     */
    private SplashScreenView mSystemSplashScreenView = null;
    private boolean mStartupSplashReleaseRequested = false;
    /**
     * Set only after confirmRelaunchIfRequested has accepted a valid relaunch marker.
     */
    private String mRelaunchVisualCorrelationId = null;
    private boolean mRelaunchVisualFrameConfirmed = false;

	/**
	 * Read, and optionally cleared, by isCallInvite.
	 */
	private boolean callInvite = false;

    // Tell whether currently this activity has been creted or not
    private boolean isJustCreated = false;
    private boolean mSkipNext = false;
  public String mInputText = "";

	/**
	 * Returned and logged by getMode.
	 */
	public int m_mode = 0;

    private boolean mAllowRestart = false;
    private boolean m_settingOpened = false;
    private boolean m_locationSettingOpened = false;

  private BroadcastReceiver mMusicActionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String actionName = intent.getExtras().getString("actionName");
      if (actionName.contains("actionPrevious")) {
        onSetPlayerPrevious();
      } else if (actionName.contains("actionPlay")) {
        onSetPlayerPlayPause();
      } else if (actionName.contains("actionNext")) {
        onSetPlayerNext();
      }
    }
  };
    /**
     * Created when the activity is constructed, so it is ready before onCreate registers it for
     * SCREEN_OFF; each screen-off stops any ringtone.
     */
    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopRingtone();
        }
    };

  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      Log.i("APP", "Service connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      Log.i("APP", "Service disconnected");
    }
  };

  private void startSmsUserConsent() {
    if (!isGooglePlayServicesAvailable()) {
      return;
    }
    SmsRetrieverClient client = SmsRetriever.getClient(this /* context */);
    // Builds and submits the user consent request
    Task<Void> task = client.startSmsUserConsent(null);
    Executor executor = TaskExecutors.MAIN_THREAD;
    task.addOnSuccessListener(executor, new OnSuccessListener<Void>() {
      @Override
      public void onSuccess(Void aVoid) {
      }
    });
    task.addOnFailureListener(executor, new OnFailureListener() {
      @Override
      public void onFailure(Exception e) {
      }
    });
  }
    private boolean mSinglePermissionRequsted = false;
    /**
     * Read by the network callback: while the app is not foregrounded, network changes are
     * reported only when this is true.
     */
    private boolean mIsIncomingCallInProgressAtClient = false;
    private boolean mOnlyDrawerClosedAtClient = false;
	/**
	 * Cleared by incomingCallFinished.
	 */
	private boolean mIsIncomingCallAnsweredFromService = false;
    /**
     * Set to true only after start() has returned without throwing.
     */
    private boolean mIsRingtonePlaying = false;
    private boolean mIsAppForgrounded = false;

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


  private void turnOnCallModeNow(boolean value) {

    AudioManager audioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    if (value == true)
    {
      audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
        m_callFocus.audioManager.requestAudioFocus(m_callFocus.speechFocusRequest);
      }
      else
      {
        m_callFocus.audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
      }
      if (BluetoothManager.getInstance().isBluetoothHeadsetAvailable())
      {
        BluetoothManager.getInstance().routeAudioToBluetooth();
      }
    }
    else
    {
      audioManager.setMode(AudioManager.MODE_NORMAL);
      AudioFocusRequest focusRequest;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (focusRequest = m_callFocus.speechFocusRequest) != null)
      {
        m_callFocus.audioManager.abandonAudioFocusRequest(focusRequest);
      }
      else
      {
        m_callFocus.audioManager.abandonAudioFocus(null);
      }

      if (BluetoothManager.getInstance().isBluetoothHeadsetAvailable())
      {
        BluetoothManager.getInstance().disableBluetoothSCO();
      }

    }

  }

    private CallWatcher m_callWatcher;

    private AudioFocusHelper m_callFocus;

    private AudioFocusRequest m_recordFocusRequest;

    /**
     * Applied to each new ringtone player before its data source is set.
     */
    private AudioAttributes m_audioAttributes;

    public void checkEmulator() {
        // Retrieve OpenGL info
        String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        String vendor = GLES20.glGetString(GLES20.GL_VENDOR);

        // Log OpenGL info for debugging purposes
        Log.d("EmulatorCheck", "OpenGL VENDOR: " + vendor);
        Log.d("EmulatorCheck", "OpenGL RENDERER: " + renderer);

        // Initialize and use the emulator detector
        if (l2.b_2.o == null) {
            l2.b_2.o = new l2.b_2(this/*your app context*/);
        }
        l2.b_2 emulatorDetector = l2.b_2.o;
        emulatorDetector.b = false;
        emulatorDetector.c.add("com.bluestacks");
        emulatorDetector.a = true;
        l2.b_2.a_2 listener = new l2.b_2.a_2() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    Log.w("NavaMessenger", "Emulator detected based on OpenGL renderer.");

                    // Run UI-related code on the main thread
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "Emulator detected. App will exit.", Toast.LENGTH_LONG).show();
                            // Exit the app
                            forceToFinish();
                        }
                    }, 500);
                } else {
                    Log.i("NavaMessenger", "Real device detected.");
                }
            }
        };
        // The detection runs on a background thread and reports to the listener
        new Thread(new l2.a_2(emulatorDetector, listener)).start();
    }

    public void checkRootDetection(final Context context) {
        boolean result;

        final RootBeer rootBeer = new RootBeer(context);
        result = rootBeer.detectRootManagementApps()
                || rootBeer.detectPotentiallyDangerousApps()
                || rootBeer.checkForBinary("su")
                || rootBeer.checkForBinary("busybox");
        if (!result) {
            int counter = 0;

            //Heuristic Check
            Map<String, String> keys = new HashMap<>();
            keys.put("ro.debuggable", "1");
            keys.put("ro.secure", "0");

            try {
                java.lang.Process process = Runtime.getRuntime().exec("getprop");
                InputStream inputstream = process.getInputStream();
                String propval = null;
                if (inputstream != null) {
                    propval = new Scanner(inputstream).useDelimiter("\\A").next();
                }
                if (propval != null) {
                    String[] lines = propval.split("\n");

                    for (String line : lines) {
                        for (String key : keys.keySet()) {
                            if (line.contains(key)) {
                                String badValue = "[" + keys.get(key) + "]";
                                if (line.contains(badValue)) {
                                    QLog.v(key + " = " + badValue + " detected!");
                                    ++counter;
                                }
                            }
                        }
                    }
                }
            } catch (IOException | NoSuchElementException ex) {
                ex.printStackTrace();
            }

            if (counter > 0) {
                result = true;
            } else {
                // Check mounts
                result = rootBeer.checkForRWPaths();

                if (!result) {
                    // Check Build.TAGS
                    String buildTags = android.os.Build.TAGS;
                    result = (buildTags != null && buildTags.contains("test-keys"));
                }

                if (!result) {
                    // Check "which su" for root binary 'su' file
                    java.lang.Process process = null;
                    boolean suFound = false;
                    try {
                        process = Runtime.getRuntime().exec(new String[] { "which", "su" });
                        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        suFound = in.readLine() != null;
                    } catch (Throwable e) {
                    } finally {
                        if (process != null) process.destroy();
                    }

                    if (!suFound) {
                        // Use native code to attempt to detect 'su' binary
                        RootBeerNative rootBeerNative = new RootBeerNative();
                        boolean nativeCheck = false;
                        if (!rootBeerNative.wasNativeLibraryLoaded()) {
                            QLog.e("We could not load the native library to test for root");
                            nativeCheck = false;
                        } else {
                            nativeCheck = rootBeer.checkForRootNative();
                        }

                        if (!nativeCheck) {
                            result = !rootBeer.checkForBinary("magisk");
                            if (!result) {
                                result = true;
                            } else {
                                result = false;
                            }
                        } else {
                            result = true;
                        }
                    } else {
                        result = true;
                    }
                }
            }
        }

        if (result) {
            Log.w(TAG, "Rooted device detected.");
            // Run UI-related code on the main thread
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    Toast.makeText(context, "Rooted device detected. App will exit.", Toast.LENGTH_LONG).show();
                    // Exit the app
                    forceToFinish();
                }
            }, 500);
        } else {
            Log.i(TAG, "Device is not rooted.");
        }
    }

    private ContactContentObserver mContactObserver = null;
    private GalleryObserverExternal mGalleryObserverExternal = null;
    private GalleryObserverInternal mGalleryObserverInternal = null;

  public void compressVideo(final int actionId, final String inputVideoPath, String outputVideoPath) {

    transcoder.VideoTranscoder.Listener listener =
        new transcoder.VideoTranscoder.Listener() {
          @Override
          public void onTranscodeProgress(double progress) {

                int myProg = (int) (progress*100.0);
                if(myProg%2 == 0)
                    compressVideoProgress(actionId,myProg);
          }

          @Override
          public void onTranscodeCompleted() {

              compressVideoCompleted(actionId);

          }

          @Override
          public void onTranscodeCanceled() {


          }

          @Override
          public void onTranscodeFailed(Exception exception) {

              compressVideoFailed(actionId);


          }
        };
    try {
      File inputVideo = new File(inputVideoPath);
      File outVideo = new File(outputVideoPath);
      if (transcoder.VideoTranscoder.instance == null) {
        synchronized (transcoder.VideoTranscoder.class) {
          if (transcoder.VideoTranscoder.instance == null) {
            transcoder.VideoTranscoder.instance = new transcoder.VideoTranscoder();
          }
        }
      }
        transcoder.VideoTranscoder.instance.transcodeVideo(inputVideo.getAbsolutePath(), outVideo.getAbsolutePath(),  new transcoder.OutputFormatStrategy(), listener);
    } catch (IOException e) {
        compressVideoFailed(actionId);
    }
    try {
      Thread.sleep(500);
    } catch (InterruptedException e) {
    }
    if(mDeleteAfterCompress) {
      File file = new File(inputVideoPath);
      file.delete();
      mDeleteAfterCompress=false;
    }
  }

  public boolean isGooglePlayServicesAvailable() {
    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
    int status = googleApiAvailability.isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
    if (status != ConnectionResult.SUCCESS) {
      return false;
    }
    return true;
  }

    public class GalleryObserverExternal extends ContentObserver {
        /**
         * A null handler means onChange is delivered on a binder thread, not the main thread.
         */
        public GalleryObserverExternal() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d("NavaMessenger", "onGalleryObserverExternalChange");
            onGalleryObserverChangeSignal();
        }
    }

    public class GalleryObserverInternal extends ContentObserver {
        public GalleryObserverInternal() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d("NavaMessenger", "onGalleryObserverInternalChange");
            onGalleryObserverChangeSignal();
        }
    }

    /**
     * Locks on the class so two callers cannot build ringtone players at the same time.
     */
    public void playRingtone()
    {
        // Any failure is swallowed, so mIsRingtonePlaying becomes true only once start() has
        // returned without an exception.
        synchronized (CustomMainActivity.class ) {
            try{
                vibratePhone();

                // A new player is created on each call, releasing one still ringing; it loops until
                // it is stopped, and it takes its ring attributes from m_callFocus, which onCreate
                // builds.
                if (m_ringtonePlayer != null)
                    m_ringtonePlayer.release();
                m_ringtonePlayer = new MediaPlayer();
                m_ringtonePlayer.setLooping(true);
                m_ringtonePlayer.setAudioAttributes(m_callFocus.ringAttributes);
                Uri sound = Settings.System.DEFAULT_RINGTONE_URI;
                m_ringtonePlayer.setDataSource(context, sound);
                m_ringtonePlayer.prepare();
                m_ringtonePlayer.start();

                mIsRingtonePlaying = true;
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Maps fileType to a folder under the app's files directory: 1 image, 2 video, 3 audio, 4
     * file. For example, fileType 2 and filePath "a.mp4" resolve to filesDir/video/a.mp4.
     */
    public void shareOut(int fileType, String filePath, String mimeType) {

        //get URI
        String type = "";
        if(fileType==1)
            type = "image";
        else if(fileType==2)
            type = "video";
        else if(fileType==3)
            type = "audio";
        else if(fileType==4)
            type = "file";

        final Context appContext = this.getApplicationContext();
        File imagePath = new File(appContext.getFilesDir(), type);
        File newFile = new File(imagePath,  filePath);
        String authority = "org.qtproject.example.navamessenger.fileprovider";
        // The authority string has to match a FileProvider declared for the app.
        Uri uri = FileProvider.getUriForFile(appContext, authority, newFile);

        //make share intent
        Intent share_intent=new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType(mimeType);
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Wrapping the intent in a chooser shows the app picker each time instead of reusing a
        // default.
        startActivity(Intent.createChooser(share_intent, "Share from Nava"));

    }

    /**
     * true requests transient exclusive audio focus for ringing; false releases focus, but only
     * while the audio mode is MODE_RINGTONE.
     */
    public void turnOnRingtoneMode(boolean flag){
        Log.d("NavaMessenger", "turnOnRingtoneMode: " + String.valueOf(flag));

        AudioManager audioManager = (AudioManager) context.getSystemService(
                Context.AUDIO_SERVICE
        );

        if(flag){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the prebuilt ringFocusRequest from AudioFocusHelper is used; older
                // releases fall back to the stream-based legacy request on STREAM_RING.
                m_callFocus.audioManager.requestAudioFocus(m_callFocus.ringFocusRequest);
            } else {
                m_callFocus.audioManager.requestAudioFocus(null, AudioManager.STREAM_RING,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
            }
        }else{
            if (audioManager.getMode() == AudioManager.MODE_RINGTONE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AudioFocusRequest request = m_callFocus.ringFocusRequest;
                    if (request != null) {
                        m_callFocus.audioManager.abandonAudioFocusRequest(request);
                        // The early return keeps the legacy abandon below from also running; if
                        // ringFocusRequest is null on API 26+, control falls through to the legacy
                        // call instead.
                        return;
                    }
                }
                m_callFocus.audioManager.abandonAudioFocus(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that code started by the Qt activity already sees Qt as
        // started.
        sQtStarted = true;
        super.onCreate(savedInstanceState);
        mInstance = this;
        confirmRelaunchIfRequested(getIntent());
        logRelaunchGeometry("onCreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getSplashScreen().setOnExitAnimationListener(splashScreenView -> onSystemSplashViewReady(splashScreenView));
        }

        Log.d("NavaMessenger", "onCreate");

        // These are statics that survive the activity being recreated in the same process, so each
        // onCreate clears what the previous instance left behind.
        m_settingOpened = false;
        mOnBackPressed = false;
        mLoadFinished = false;
        mNativeActive = false;

        mAppIsRunningInBackGround = true;
        AppIsInRealBackground = false;

        context = getApplicationContext();

        NetworkMonitor.register(context, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Log.i("NavaMessenger", "Network available");

                // This reduces to: report when foregrounded, or when an incoming call is in
                // progress.
                if((!mIsAppForgrounded && mIsIncomingCallInProgressAtClient) || mIsAppForgrounded) {
                    // The re-check means a change is reported only when isNetworkConnected agrees.
                    // Losing one network while another is still up does not call networkLost.
                    if (isNetworkConnected())
                        networkAvailable();
                }
            }

            @Override
            public void onLost(Network network) {
                Log.i("NavaMessenger", "Network lost");

                if((!mIsAppForgrounded && mIsIncomingCallInProgressAtClient) || mIsAppForgrounded) {
                    if (!isNetworkConnected())
                        networkLost();
                }
            }
        });

        voipServiceUnregister();
        stopIncomingCallService();


        if (!isAppSignedWithReleaseKey(context)) {
            Toast.makeText(context, "Binary files changed! App will exit.", Toast.LENGTH_LONG).show();

            forceToFinish();
        }

        checkEmulator();

        checkRootDetection(context);

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Both wake locks are created here but not acquired.
        mProximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,"INFO2");
        mWakeLock = powerManager.newWakeLock(PowerManager. SCREEN_BRIGHT_WAKE_LOCK |PowerManager. ACQUIRE_CAUSES_WAKEUP |PowerManager. ON_AFTER_RELEASE,"INFO");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        m_callFocus = new AudioFocusHelper(context);
        // The call watcher exists only on API 31+; on older releases m_callWatcher stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            m_callWatcher = new CallWatcher(context, new CallStateCallback() {
                @Override
                public void onCallStateChanged(int state) {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            Log.d("NavaMessenger", "CALL_STATE_IDLE");
                            // Holds are forwarded only after mLoadFinished is set, since onCreate
                            // clears it. IDLE resumes (false), and OFFHOOK or RINGING holds
                            // (true).
                            if (mLoadFinished)
                                callHold(false);
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            Log.d("NavaMessenger", "CALL_STATE_OFFHOOK");
                            if (mLoadFinished)
                                callHold(true);
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            Log.d("NavaMessenger", "CALL_STATE_RINGING");
                            if (mLoadFinished)
                                callHold(true);
                            break;
                    }
                }
            });
        }

        mInstance = this;
        mWindow = getWindow();
        applySystemBarsState();

        m_audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();

        // When set, the window may show over the lock screen and keep the screen on; API 27+ also
        // uses the activity-level setters.
        if (mStartedFromFireBase) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                mInstance.setShowWhenLocked(true);
                mInstance.setTurnScreenOn(true);
            }
        }

        // Replaces the process-wide default handler, so this applies to every thread's uncaught
        // exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        // Each key is a distinct single-bit value, so keys can be OR-ed into one mask. For
        // example, 0x00000001 | 0x00000002 = 3 names CAMERA and RECORD_AUDIO.
        mPermissions = new SparseArray<String>();
        mPermissions.put(PERMISSION_GRANTED_CAMERA, android.Manifest.permission.CAMERA);
        mPermissions.put(PERMISSION_GRANTED_BLUETOOTH, android.Manifest.permission.BLUETOOTH_CONNECT);
        mPermissions.put(PERMISSION_GRANTED_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        mPermissions.put(PERMISSION_GRANTED_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        mPermissions.put(PERMISSION_GRANTED_COARSE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        mPermissions.put(PERMISSION_GRANTED_MICROPHONE, android.Manifest.permission.RECORD_AUDIO);
        mPermissions.put(PERMISSION_GRANTED_PHONE, android.Manifest.permission.READ_PHONE_STATE);
        mPermissions.put(PERMISSION_GRANTED_SMS, android.Manifest.permission.RECEIVE_SMS);
        mPermissions.put(PERMISSION_GRANTED_STORAGE_READ, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        mPermissions.put(PERMISSION_GRANTED_STORAGE_WRITE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mPermissions.put(PERMISSION_GRANTED_CONTACTS_READ, android.Manifest.permission.READ_CONTACTS);
        mPermissions.put(PERMISSION_GRANTED_CALL_PHONE, android.Manifest.permission.CALL_PHONE);
        mPermissions.put(PERMISSION_GRANTED_AUDIO, android.Manifest.permission.READ_MEDIA_AUDIO);
        mPermissions.put(PERMISSION_GRANTED_VIDEO, android.Manifest.permission.READ_MEDIA_VIDEO);
        mPermissions.put(PERMISSION_GRANTED_IMAGE, android.Manifest.permission.READ_MEDIA_IMAGES);
        mPermissions.put(PERMISSION_GRANTED_POST_NOTIFICATIONS, android.Manifest.permission.POST_NOTIFICATIONS);

        // This branch and the one before observeGlobalLayoutChange have opposite conditions, so
        // exactly one inset-handling path is set up per launch.
        if (isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("NavaMessenger", "phone is samsung!");
            WindowCompat.setDecorFitsSystemWindows(CustomMainActivity.mWindow, false);
            // The content view handles the window insets itself through this callback
            RootViewDefCallback insetsCallback = new RootViewDefCallback(WindowInsetsCompat.Type.systemBars(), WindowInsetsCompat.Type.ime());
            ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView().findViewById(android.R.id.content), insetsCallback);
            ViewCompat.setWindowInsetsAnimationCallback(getWindow().getDecorView().findViewById(android.R.id.content), insetsCallback);
        }

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Marks this instance as freshly created.
        isJustCreated = true;

        // Bluetooth setup runs only when no headset is already reported available.
        if(!BluetoothManager.getInstance().isBluetoothHeadsetAvailable())
            BluetoothManager.getInstance().initBluetooth(context);

        if (!isSamsungDevice() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Log.d("NavaMessenger", "phone is not samsung!");
            observeGlobalLayoutChange();
        }

        mMusicIntentReceiver = new MusicIntentReceiver();

        try {
            // Each registration is wrapped separately, so a failure on one URI does not skip the
            // other.
            this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mGalleryObserverExternal = new GalleryObserverExternal());
        }catch (Exception e){Log.d("NavaMessenger", "GalleryObserverExternal exception");}

        try {
            this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mGalleryObserverInternal = new GalleryObserverInternal());
        }catch (Exception e){Log.d("NavaMessenger", "GalleryObserverInternal exception");}

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mAlarmReceiver = new CallAlarmReceiver();
        // From Android 13 the overload with an explicit export flag is used; older releases use
        // the plain form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mAlarmReceiver, filter, Context.RECEIVER_EXPORTED);
        else registerReceiver(mAlarmReceiver, filter);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mMusicActionReceiver, new IntentFilter("TRACKS_TRACKS"), Context.RECEIVER_EXPORTED);
        else registerReceiver(mMusicActionReceiver, new IntentFilter("TRACKS_TRACKS"));

        IntentFilter screenOffFilter = new IntentFilter(SCREEN_OFF);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mScreenOffReceiver, screenOffFilter, Context.RECEIVER_EXPORTED);
        else registerReceiver(mScreenOffReceiver, screenOffFilter);

        // Entering Doze clears mNativeActive; leaving Doze only logs and does not set it back.
        mIdleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (pm.isDeviceIdleMode()) {
                    Log.d("NavaMessenger", "###############Enter Doze Mode 0");

                    mNativeActive = false;
                    Log.d("NavaMessenger", "###############Enter Doze Mode 1");
                } else {
                    Log.d("NavaMessenger", "###############Exit Doze Mode");
                }
            }
        };

        String action = PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED;
        IntentFilter intentFilter  = new IntentFilter(action);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mIdleReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        else registerReceiver(mIdleReceiver, intentFilter);

        try {
            // Kept in mContactObserver, as the gallery observers are kept in theirs, so that onDestroy
            // unregisters them.
            mContactObserver = new ContactContentObserver(null);
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, mContactObserver);
        }catch (Exception e){Log.d("NavaMessenger", "ContactContentObserver exception");}

        MusicPlayer.getInstance(this);

        GooglePlayStoreUpdateDownloader.updateCustomActivity(this);
    }

    /**
     * Returns true only when the reply's status int is 0, after writing latitude into array[0] and
     * longitude into array[1]. array must hold at least two ints. On IOException it prints the
     * trace and returns false, leaving array unchanged.
     */
    private boolean RqsLocation(int iCid, int iLac, int[] array) {
        boolean r = false;

        try {
            URL myURL;
            myURL = new URL("http://www.google.com/glm/mmap");
            HttpURLConnection connection = (HttpURLConnection) myURL
                    .openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();

            OutputStream outputStream = connection.getOutputStream();
            WriteData(outputStream, iCid, iLac);

            InputStream inputStream = connection.getInputStream();
            DataInputStream dataInput = new DataInputStream(inputStream);

            // Skips a short and a byte of reply header before the status int.
            dataInput.readShort();
            dataInput.readByte();
            final int code = dataInput.readInt();
            if (code == 0) {
                int latitude = dataInput.readInt();
                int longitude = dataInput.readInt();
                array[0] = latitude;
                array[1] = longitude;
                r = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Writes fixed header fields, then iCid and iLac as big-endian ints, then four zero ints.
     * flush matters because DataOutputStream may buffer.
     */
    private void WriteData(OutputStream out,int iCid,int iLac) throws IOException
    {
        DataOutputStream dataOutputStream = new DataOutputStream(out);
        dataOutputStream.writeShort(0x15);
        dataOutputStream.writeLong(0);
        dataOutputStream.writeUTF("en");
        dataOutputStream.writeUTF("Android");
        dataOutputStream.writeUTF("1.0");
        dataOutputStream.writeUTF("Web");
        dataOutputStream.writeByte(27);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(3);
        dataOutputStream.writeUTF("");
        dataOutputStream.writeInt(iCid);
        dataOutputStream.writeInt(iLac);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(0);
        dataOutputStream.flush();
    }

    /**
     * Native methods are bound through JNI; calling one before the native library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void audioPicked(String path);

    public static native void compressVideoCompleted(int id);
    public static native void compressVideoFailed(int id);
    public static native void compressVideoProgress(int id, int progress);

    public static native void addContactResult(String path);

    public static native void callHoldStreaming(int status);
    public static native void closeStreaming();

    public static native void callHold(boolean hold);
    public static native void backKeyPressed();

    public static native void checkLocationServiceStateSignal(String aResult);

    /**
     * Only logs the three values; it sends nothing to Firebase.
     */
    public static void call_select_content_event(String aEventName, String aContentType, String aItemId)
    {
        Log.d("NavaMessenger", "_____DEBUG_____ (call_select_content_event) name: " + aEventName + " type: " + aContentType + " id: " + aItemId);
    }

    public static native void answerCallByPush(String json);
    public static native void appSettingClosed();

    /**
     * Hashes each signing certificate with SHA-256, Base64-encodes it without line breaks and
     * compares it to the constant. Any single match returns true, and an empty array returns
     * false.
     */
    private static boolean checkSignatures(Signature[] appSignatures) throws NoSuchAlgorithmException {
        final String releaseIdentityHash = "wxN522U/7HtKEjybuFin4Wq2PtckJkvfF8X4QdXETlI=";
        final MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");

        for (Signature signature : appSignatures) {
            byte[] signatureHash = sha256Digest.digest(signature.toByteArray());

            if (releaseIdentityHash.equals(Base64.encodeToString(signatureHash, Base64.NO_WRAP))) {
                return true;
            }
        }

        return false;
    }

    // Polls on the main thread until the relaunch is confirmed or 10 seconds have passed
    private void awaitRelaunchConfirmation(String correlationId, long startedAt) {
        // The handler runs on the main looper, so the polling runs on the UI thread whatever
        // thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        // For example, startedAt 5000 gives a deadline of 15000 in the same time base.
        long deadline = startedAt + 10000L;
        // The one-element array lets the lambda pass a reference to itself, with the handler, to
        // checkRelaunchConfirmation.
        Runnable[] poller = new Runnable[1];
        poller[0] = () -> checkRelaunchConfirmation(correlationId, deadline, handler, poller);
        handler.post(poller[0]);
    }

    private void awaitRelaunchVisualFrame() {
        // Does nothing without a correlation id, or once the first frame has been confirmed.
        if (mRelaunchVisualCorrelationId == null || mRelaunchVisualFrameConfirmed) {
            return;
        }

        final ViewTreeObserver observer = getWindow().getDecorView().getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The flag, together with removing the listener, makes the work below happen once
                // even if another pre-draw arrives first.
                if (mRelaunchVisualFrameConfirmed) {
                    return true;
                }
                mRelaunchVisualFrameConfirmed = true;
                observer.removeOnPreDrawListener(this);
                // commit writes synchronously, so "main-created" is stored before the logs below;
                // the multi-process mode lets other processes read it.
                getSharedPreferences(RELAUNCH_PREFS, MODE_PRIVATE | MODE_MULTI_PROCESS).edit()
                        .putString(RELAUNCH_STATE, RELAUNCH_STATE_CONFIRMED).commit();
                Log.i("NavaMessenger", "logout.new_main_window_attached id=" + mRelaunchVisualCorrelationId + " pid=" + android.os.Process.myPid());
                Log.i("NavaMessenger", "logout.new_main_first_opaque_frame id=" + mRelaunchVisualCorrelationId + " pid=" + android.os.Process.myPid() + " background=opaque");
                logRelaunchGeometry("first_fullscreen_frame");
                Log.i("NavaMessenger", "logout.native_splash_visible id=" + mRelaunchVisualCorrelationId + " pid=" + android.os.Process.myPid());
                // Returning true lets the frame draw.
                return true;
            }
        });
    }

    /**
     * Public static entry point that only delegates to startAudioPlayingNow.
     */
    public static void runStartAudioPlayingTask() {
        startAudioPlayingNow();
    }

    private void cancelPendingRelaunchForUserOpen() {
        SharedPreferences control = getSharedPreferences(RELAUNCH_PREFS, MODE_PRIVATE | MODE_MULTI_PROCESS);
        String state = control.getString(RELAUNCH_STATE, "");
        // Acts only while a relaunch is "pending" or "handoff-confirmed"; any other state, or no
        // stored state, leaves everything unchanged.
        if (!RELAUNCH_STATE_PENDING.equals(state) && !RELAUNCH_STATE_HANDOFF_CONFIRMED.equals(state)) {
            return;
        }

        // The id is read before clear() removes every key, so the log below can still name it.
        String correlationId = control.getString(RELAUNCH_ID, "");
        control.edit().clear().commit();
        sRelaunchInProgress = false;
        Log.i("NavaMessenger", "logout.relaunch.failed id=" + correlationId + " stage=user-open-cancelled");
    }
    /**
     * Native callbacks into the Qt side; the Java code here calls them to report events and to
     * query call and streaming state.
     */
    public static native void hangupCall(String id);
    public static native void hangupCurrentCall();
    public static native void disableTouch();
    public static native void enableTouch();
    public static native void dropActiveCall();
    public static native void navaNewUpdateIsAvailableSignal();
    public static native void msgToSendFromOtherApp(String msg);
    public static native void notifiedKeyboardRectangle(int inx, int iny, int iwidth, int iheight, int ikeyboardRectHeight, boolean ikeyboardIsActive);
    public static native void ringtonePicked(String uriString);
    public static native void permissionGrantState(int requestCode);
    public static native void permissionGrantStateBulk(int requestCode);
    public static native void permissionGrantStateChanged(boolean granted, int type, int requestCode);
    public static native void imagePicked(String uriString);
    public static native void filePicked(String uriString);
    public static native void dialFromOtherApp(String number);
    public static native void onGalleryObserverChangeSignal();
    public static native void playerStateSignal(int istate, int itrackCount, boolean ipause, int iprogress, int iduration, int icover);
    public static native void musicNotifyActionSignal(int iType);
    public static native void networkAvailable();
    public static native void networkLost();
    public static native void openChannelDialog(int id);
    public static native void openDialPad(String phone);
    public static native void openChat(int id, boolean fromCall);
    public static native void openStreamingDialog();
    public static native void onReadPushToken(String token);
    public static native void groupVideoCallHandler(int istate, String type, String cid);
    public static native int getCallState();
    public static native boolean isCallInProgress();
    public static native boolean isStreamingActive();
    public static native void imageCaptured(String uriString);
    public static native boolean isGroupVideoCallActive();
    public static native int getGroupVideoCallState();
    public static native void openChatStr(String type, String name, String imgUrl);
    public static native void openCallDialog();
    public static native void setKeyboardHeight(int iHeight);
    public static native void setKeyboardActive(boolean iActive);
    public static native void setKeyboardYTranslation(int iY);
    public static native void loadMusicTag(String iPath);
    public static native void disableCallForegroundService();
    public static native void jniAnswerCall();
    public static native void jniHangUp();

    /**
     * Returns the current user's serial number as text, or an empty string when the user service
     * is missing or any reflective step fails. huaweiProtectedApps appends the result to a --user
     * argument.
     */
    private String getUserSerial() {
        Object um = getSystemService(android.content.Context.USER_SERVICE);
        if (um == null) {
            return "";
        }
        try {
            // Get current user handle object
            Method myUserHandleMethod =  android.os.Process.class.getMethod("myUserHandle");
            // myUserHandle is static, so the receiver passed to invoke is ignored.
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class);

            // Call um.getSerialNumberForUser(UserHandle userHandle)
            Method getSerialNumberForUser =  um.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            Long userSerial = (Long)getSerialNumberForUser.invoke(um, myUserHandle);
            return userSerial != null ? String.valueOf(userSerial) : "";
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ignored) {
        }
        return "";
    }
    /**
     * Creates the shared object on the first call. Later calls re-initialise the existing object
     * with the new parameters instead of replacing it.
     */
    private static void createAudioInputOutputNow(int sampleRate, int channels, int bitsPerSample, int recordBufferSize, boolean aecEnabled, boolean noiseSuppressorEnabled, boolean isLiveStreaming) {
        if (mAudioInputOutput == null) {
            mAudioInputOutput = AudioInputOutput.createAudioInputOutput(sampleRate, channels, bitsPerSample, recordBufferSize, aecEnabled, noiseSuppressorEnabled, isLiveStreaming);
            return;
        }

        mAudioInputOutput.init(sampleRate, channels, bitsPerSample, recordBufferSize, aecEnabled, noiseSuppressorEnabled, isLiveStreaming);
    }

    /**
     * Logs any Exception rather than letting it escape into the executor's worker. Errors still
     * propagate.
     */
    private static void runCallAudioTask(Runnable task) {
        try {
            task.run();
        } catch (Exception e) {
            Log.e(TAG, "[call_event] call audio task failed", e);
        }
    }

    private static void runCallAudio(Runnable task) {
        // Queues the task behind any earlier call-audio task and returns at once.
        sCallAudioExecutor.execute(() -> runCallAudioTask(task));
    }

    /**
     * Stores the system splash view. If a release was already requested, removes it right away so
     * a late view never stays on screen.
     */
    private void onSystemSplashViewReady(SplashScreenView splashScreenView) {
        mSystemSplashScreenView = splashScreenView;
        if (mStartupSplashReleaseRequested) {
            releaseSystemSplashOnUiThread();
        }
    }

    /**
     * Does nothing without a live instance or below Android 12, where SplashScreenView does not
     * exist; otherwise the removal runs on the UI thread.
     */
    public static void releaseStartupSplash() {
        CustomMainActivity activity = mInstance;
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }

        activity.runOnUiThread(activity::releaseSystemSplashOnUiThread);
    }

    private void releaseSystemSplashOnUiThread() {
        // The flag is set before the null check, so a view that arrives later is removed by
        // onSystemSplashViewReady.
        mStartupSplashReleaseRequested = true;
        SplashScreenView splashScreenView = mSystemSplashScreenView;
        if (splashScreenView == null) {
            return;
        }

        splashScreenView.remove();
        // Dropping the reference means a repeated request finds null and returns, so remove is
        // never called twice on the same view.
        mSystemSplashScreenView = null;
        applySystemBarsState();
    }

    private static void startAudioRecordingNow() {
        if (mAudioInputOutput != null) {
            mAudioInputOutput.startRecording();
        }
    }

    private static void stopAudioRecordingNow() {
        if (mAudioInputOutput != null) {
            mAudioInputOutput.stopRecording();
        }
    }

    static void startAudioPlayingNow() {
        if (mAudioInputOutput != null) {
            mAudioInputOutput.startPlaying();
        }
    }

    static void stopAudioPlayingNow() {
        if (mAudioInputOutput != null) {
            mAudioInputOutput.stopPlaying();
        }
    }

    private void turnOnCallModeTask(boolean enable) {
        turnOnCallModeNow(enable);
    }

    private void turnOnSpeakerTask(boolean enable) {
        turnOnSpeakerNow(enable);
    }

    /**
     * Blocks the calling thread for 1.5 seconds before killing the process. An interrupt only cuts
     * the wait short.
     */
    private static void killProcessDelayed(int pid) {
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException ignored) {
        }
        Process.killProcess(pid);
    }

    private static void onHoldMusicPrepared(MediaPlayer player) {
        Log.d(TAG, "MediaPlayer prepared, starting playback");
        player.start();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener.
     */
    private static boolean onHoldMusicError(MediaPlayer player, int what, int extra) {
        Log.e(TAG, "MediaPlayer error: what=" + what + ", extra=" + extra);
        return true;
    }

    private static void onHoldMusicCompleted(MediaPlayer player) {
        Log.d(TAG, "Playback completed (should not happen if looping)");
    }

    private void awaitRelaunchVisualFrameNow() {
        awaitRelaunchVisualFrame();
    }

    /**
     * Accepts a logout relaunch only when the reason is exactly "UserRequestedLogout", the id has
     * at least 16 characters and matches the stored id, the stored state is "old-exiting", and the
     * request is at most 30000 ms old. For example, a marker written at time T and read at T+31000
     * is cleared as stale. An id that this instance has already accepted is not checked again.
     */
    private void confirmRelaunchIfRequested(Intent intent) {
        if (intent == null || !intent.hasExtra(RELAUNCH_ID_EXTRA)) {
            return;
        }
        String relaunchId = intent.getStringExtra(RELAUNCH_ID_EXTRA);
        String reason = intent.getStringExtra(RELAUNCH_REASON_EXTRA);
        if (!RELAUNCH_REASON_USER_LOGOUT.equals(reason) || relaunchId == null || relaunchId.length() < 16
                || relaunchId.equals(mRelaunchVisualCorrelationId)) {
            return;
        }

        // MODE_MULTI_PROCESS because the exiting process and the new one read and write the same
        // file.
        SharedPreferences prefs = getSharedPreferences(RELAUNCH_PREFS, Context.MODE_MULTI_PROCESS);
        long requestedAt = prefs.getLong(RELAUNCH_REQUESTED_AT, 0);
        boolean valid = relaunchId.equals(prefs.getString(RELAUNCH_ID, ""))
                && RELAUNCH_STATE_OLD_EXITING.equals(prefs.getString(RELAUNCH_STATE, ""))
                && requestedAt > 0
                && System.currentTimeMillis() - requestedAt <= RELAUNCH_MARKER_TTL_MS;
        if (!valid) {
            // Clearing every key stops a stale marker from validating some later launch.
            prefs.edit().clear().apply();
            Log.w(TAG, "logout.relaunch.stale_marker_cleared id=" + relaunchId
                    + " pid=" + Process.myPid());
            return;
        }

        // commit writes synchronously, so the new state is on disk before the visual-frame wait is
        // scheduled.
        prefs.edit().putString(RELAUNCH_STATE, RELAUNCH_STATE_NEW_MAIN_CREATED).commit();
        mRelaunchVisualCorrelationId = relaunchId;
        Log.i(TAG, "logout.new_main_process_created id=" + relaunchId
                + " pid=" + Process.myPid()
                + " activity=" + getClass().getName());
        // Posted to the decor view so the wait runs on a later pass of the UI loop rather than
        // inside this call.
        getWindow().getDecorView().post(this::awaitRelaunchVisualFrameNow);
    }

    /**
     * Logs display, decor and window sizes with the launching intent's action, flags and bounds,
     * tagged with the given stage, as relaunch diagnostics.
     */
    private void logRelaunchGeometry(String stage) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        View decor = getWindow().getDecorView();

        Log.i(TAG, "logout.main.geometry stage=" + stage
                + " pid=" + Process.myPid()
                + " display=" + metrics.widthPixels + "x" + metrics.heightPixels
                + " decor=" + decor.getWidth() + "x" + decor.getHeight()
                + " attrs=" + attrs.width + "x" + attrs.height
                + " gravity=" + attrs.gravity
                + " format=" + attrs.format
                + " task=" + getTaskId()
                + " action=" + getIntent().getAction()
                + " flags=" + getIntent().getFlags()
                + " sourceBounds=" + getIntent().getSourceBounds());
    }

    // One polling step: exits this process once the new one confirmed the handoff, reschedules itself until the deadline.
    private void checkRelaunchConfirmation(String relaunchId, long deadline, Handler handler, Runnable[] check) {
        // Each poll reads the file afresh, so a state written by the other process is picked up on
        // the next 100 ms tick. check[0] holds the runnable that calls this method, which lets it
        // repost itself.
        SharedPreferences prefs = getSharedPreferences(RELAUNCH_PREFS, Context.MODE_MULTI_PROCESS);
        boolean confirmed = relaunchId.equals(prefs.getString(RELAUNCH_ID, ""))
                && RELAUNCH_STATE_HANDOFF_CONFIRMED.equals(prefs.getString(RELAUNCH_STATE, ""));
        if (confirmed) {
            Log.i(TAG, "logout.relaunch.handoff_confirmed id=" + relaunchId
                    + " pid=" + Process.myPid());
            // Committed synchronously before the process is killed, so the new process can see
            // "old-exiting" when it validates the marker.
            prefs.edit().putString(RELAUNCH_STATE, RELAUNCH_STATE_OLD_EXITING).commit();
            Log.i(TAG, "logout.main_task_finish_requested id=" + relaunchId
                    + " pid=" + Process.myPid());
            finishAffinity();
            Log.i(TAG, "logout.main_process_exit_requested id=" + relaunchId
                    + " pid=" + Process.myPid());
            Process.killProcess(Process.myPid());
            return;
        }
        // On timeout the in-progress flag is cleared and polling stops, but this process keeps
        // running.
        if (System.currentTimeMillis() >= deadline) {
            sRelaunchInProgress = false;
            Log.e(TAG, "logout.relaunch.timeout id=" + relaunchId
                    + " pid=" + Process.myPid());
            return;
        }
        handler.postDelayed(check[0], 100L);
    }

    static public CustomMainActivity getInstance(){
        return mInstance;
    }

    /**
     * Returns the first child of the activity's content container, which is the view the app
     * placed there.
     */
    public static View getRootView(Activity context)
    {
        return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Registers the layout listener once per process, guarded by mObserveGlobalLayoutChange. The
     * listener stays attached to that root view from then on.
     */
    static public void observeGlobalLayoutChange() {
        if(!mObserveGlobalLayoutChange ) {
            final View myRootView = getRootView(mInstance);

            myRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Keep the stable-layout flag set and reapply the bar icon appearance when it was cleared.
                            View decorView = mInstance.getWindow().getDecorView();
                            int systemUi = decorView.getSystemUiVisibility();
                            // Only acts when the flag is missing, so the listener does not set
                            // system UI visibility again on every layout pass.
                            if ((systemUi & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) == 0) {
                                decorView.setSystemUiVisibility(
                                        systemUi | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                                mInstance.applySystemBarsIconAppearance();
                            }

                            Rect outRect = new Rect();
                            mInstance.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

                            // The visible display frame leaves out the part of the window covered
                            // by the soft keyboard, so its height shrinks while the keyboard is
                            // open.
                            mKeyboardRectangle = new Rect();
                            myRootView.getWindowVisibleDisplayFrame(mKeyboardRectangle);

                            Display display = mInstance.getWindowManager().getDefaultDisplay();
                            Point point = new Point();
                            display.getSize(point);
                            int screenHeight = point.y;
                            int statusBarHeight = 0;
                            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                context.getResources().getDimensionPixelSize(resourceId);
                            }
                            // statusBarHeight stays 0 unless isHuaweiDevice is true, in which case
                            // the visible frame's top inset is subtracted.
                            if (isHuaweiDevice()) {
                                statusBarHeight = outRect.top;
                            }
                            // Example: screen height 2400 with a visible frame from 0 to 1400
                            // gives 1000, above 0.15 × 2400 = 360, so the keyboard counts as
                            // shown. A frame from 80 to 2400 gives 80, so it counts as hidden.
                            int keyboardHeight = screenHeight - (mKeyboardRectangle.bottom - mKeyboardRectangle.top) - statusBarHeight;
                            Log.d(TAG, "SourceHeight: " + screenHeight + ", VirtualKeyBoardHeight: "+keyboardHeight+", bottom: "+ mKeyboardRectangle.bottom + ", top: " +  mKeyboardRectangle.top + ", screenHeight: " + screenHeight + ", outRect.top: " + outRect.top);

                            if (keyboardHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                                // keyboard probably opened
                                mKeyboardIsActive = true;
                                Log.d(TAG, "Software Keyboard was shown");
                            } else {
                                // keyboard probably closed
                                mKeyboardIsActive = false;
                                Log.d(TAG, "Software Keyboard was not shown");
                            }
                            mKeyboardHeight = keyboardHeight;
                            // Sends the visible frame's centre and size, the computed height and
                            // the active flag to native code on every layout pass, whether or not
                            // anything changed.
                            notifiedKeyboardRectangle(mKeyboardRectangle.centerX(), mKeyboardRectangle.centerY(), mKeyboardRectangle.width(), mKeyboardRectangle.height(), keyboardHeight, mKeyboardIsActive);
                        }
                    });

            mObserveGlobalLayoutChange = true;
        }
    }

    /**
     * Fixed ranking of known package names, where a higher value is preferred. Any other package
     * gets 0.
     */
    private int priority( String iPackageName ) {
        switch( iPackageName ) {
            case "org.telegram.messenger": return 100 ;
            case "com.whatsapp": return 95 ;
            case "com.whatsapp.w4b": return 94 ;
            case "org.thoughtcrime.securesms": return 90 ;
            case "com.facebook.orca": return 85 ;
            case "com.viber.voip": return 80 ;
            case "com.instagram.android": return 75 ;
        }
        return 0 ;
    }

    /**
     * Divides by display density and truncates. For example, 300 px at density 2.75 gives 109.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Case-insensitive substring match on manufacturer or brand, using the default locale for
     * lowercasing.
     */
    public static boolean isHuaweiDevice() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        if (manufacturer.toLowerCase().contains("huawei") || brand.toLowerCase().contains("huawei")) {
            return true;
        }
        return false;
    }

    public static boolean isXiaomiDevice() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        if (manufacturer.toLowerCase().contains("xiaomi") || brand.toLowerCase().contains("xiaomi")) {
            return true;
        }
        return false;
    }

    /**
     * Also checks Build.DEVICE. Null values count as no match.
     */
    public static boolean isSamsungDevice() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        return containsSamsung(manufacturer)
                || containsSamsung(brand)
                || containsSamsung(device);
    }

    private static boolean containsSamsung(String value) {
        // Locale.US keeps lowercasing independent of the device language, which matters for
        // letters such as "I" under a Turkish locale.
        return value != null && value.toLowerCase(Locale.US).contains("samsung");
    }

    private void huaweiProtectedApps() {
        try {
            // Runs the am command in a separate process. Its output and exit code are not read,
            // and an IOException is ignored.
            String cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getUserSerial();
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ignored) {
        }
    }

    /**
     * The signature matches DialogInterface.OnClickListener, so this can be passed as a method
     * reference for a dialog button.
     */
    private void openXiaomiAutoStartSettings(DialogInterface di, int which) {
        BatteryOptimizationHelper.openXiaomiAutoStart(this);
    }

    private void openXiaomiBatterySettings(DialogInterface di, int which) {
        BatteryOptimizationHelper.openXiaomiBattery(this);
    }

    private void locationServiceAlertDialog() {
        locationServiceAlertDialog("Location Services is disabled in your device. Would you like to enable it?");
    }

    /**
     * From Android P it checks the APK content signers and otherwise the legacy signatures array.
     * A null signingInfo or any exception yields false.
     */
    public static boolean isAppSignedWithReleaseKey(Context context) {
        PackageInfo packageInfo;
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo != null) {
                    return checkSignatures(signingInfo.getApkContentsSigners());
                }
            } else {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                return checkSignatures(packageInfo.signatures);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * True when at least one activity can handle the intent under MATCH_DEFAULT_ONLY, i.e. one
     * that accepts implicit launches.
     */
    private boolean isCallable(Intent intent) {
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Writes the full stack trace to the log at debug level.
     */
    private static void logException(Exception exception) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);

        Log.d(TAG, sw.toString());
    }

    /**
     * Creates an empty ".nomedia" marker in dir and leaves an existing one untouched. A failure is
     * only printed.
     */
    private void createNoMediaFile(String dir) {
        File noMedia = new File(dir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes depth-first and stops at the first failure, which can leave part of the tree in
     * place. Returns false for null or a path that does not exist.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteDir(new File(dir, children[i]))) {
                    return false;
                }
            }
            return dir.delete();
        }
        if (dir != null && dir.isFile()) {
            return dir.delete();
        }
        return false;
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. Any other drawable is drawn onto a new ARGB
     * bitmap at its intrinsic size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        // Intrinsic sizes are -1 for drawables without one, such as a plain colour, so each side
        // is clamped to at least 1 and such a drawable renders as 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // Avatar is either "hash:<name>" for a cached profile image or a contact photo URI.
    private Bitmap getAvatar(String avatar) {
        // The empty string, "0" and the default person image all skip straight to the default
        // notification icon.
        if (avatar.length() != 0 && !avatar.equals("0") && !avatar.equals(":/platform/images/person.png")) {
            if (avatar.indexOf("hash:") != -1) {
                String hash = avatar.substring(5);
                // A hash of 40 or more characters is cut to 40 and given ".jpg". A shorter one is
                // used as the file name as it stands. For example, a 64-character hash maps to its
                // first 40 characters plus ".jpg".
                String fileName = hash.length() >= 40 ? hash.substring(0, 40) + ".jpg" : hash;
                String path = getOutputMediaDir() + "user_profiles/" + fileName;
                if (new File(path).exists()) {
                    // If the cached file is missing, the code falls through to the default icon.
                    return BitmapFactory.decodeFile(path);
                }
            } else {
                try {
                    // Without contact permission the photo is null, so reading its length throws.
                    // The catch below turns that, like any decode failure, into the default icon.
                    byte[] photo = getContactPhoto(avatar);
                    return BitmapFactory.decodeByteArray(photo, 0, photo.length);
                } catch (Exception ignored) {
                }
            }
        }
        return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.smallnotify);
    }

    /**
     * Reads the stream to its end in 1 KB chunks. The stream is not closed here.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Returns null when READ_CONTACTS is not granted or reading the URI throws an IOException.
     */
    private byte[] getContactPhoto(String uriString) {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(uriString))) {
                return getBytes(in);
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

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
                .setPositiveButton("Open Settings", (dialog, which) -> openXiaomiBatterySettings(dialog, which))
                .setNegativeButton("Auto Start", (dialog, which) -> openXiaomiAutoStartSettings(dialog, which))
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

    public void callFloatingWidgetStart(String callStatus, String callTime, String avatarImagePath) {
        Intent intent = new Intent(context, FloatingWidgetService.class);
        intent.putExtra(FloatingWidgetService.INTENT_EXTRA_START, callStatus);
        intent.putExtra(FloatingWidgetService.INTENT_EXTRA_PROFPIC, avatarImagePath);
        intent.putExtra(FloatingWidgetService.INTENT_EXTRA_TITLE, callStatus);
        intent.putExtra(FloatingWidgetService.INTENT_EXTRA_TEXT, callTime);
        context.startService(intent);
        startFloatingWidgetService(FloatingWidgetService.INTENT_EXTRA_TYPE_START_FLOATING_WIDGET);
    }

    public void callFloatingWidgetStop(int callType) {
        startFloatingWidgetService(FloatingWidgetService.INTENT_EXTRA_TYPE_STOP_FLOATING_WIDGET);
    }

    /** Hands one TYPE command to FloatingWidgetService. */
    private void startFloatingWidgetService(String type) {
        Intent intent = new Intent(context, FloatingWidgetService.class);
        intent.putExtra(FloatingWidgetService.INTENT_EXTRA_TYPE, type);
        context.startService(intent);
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
        runCallAudio(() -> createAudioInputOutputNow(sampleRate, channels, bitsPerSample, bytesPerBuffer,
                usePlatformAEC, usePlatformNoiseSuppressor, isLiveStreaming));
    }

    /**
     * Replaces the single audio encoder with a new one for the given rate, channel count and
     * bitrate. The encoder it replaces is released.
     */
    public void createAudioMediaEncoder(int sampleRate, int numberOfChannels, int bitrate) {
        if (mAudioMediaCodecEncoder != null) {
            mAudioMediaCodecEncoder.release();
        }
        mAudioMediaCodecEncoder = MediaCodecAudioEncoder.createMediaCodecAudioEncoder(sampleRate, bitrate, numberOfChannels);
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
        initAudioObject(audioNumberOfChannels, audioSampleRate, audioBitRate, audioConfig);

        // Create video object
        initVideoObject(videoWidth, videoHeight, audioConfig);

        // Create audio track object to play on speaker
        initAudioTrackObject(audioSampleRate, audioNumberOfChannels, audioConfig);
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

    /**
     * Inner (non-static) name and number pair, so each instance holds a reference to its enclosing
     * activity; fields are set once in the constructor.
     */
    public class Contact {

        private String name;
        private String number;

        public Contact(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }
    }

    /**
     * Builds the list of storage roots: removable volumes first, then two fixed card paths
     * appended, then the emulated path and the primary external storage path inserted at index 0.
     * The primary path is inserted last, so it ends up first. Each candidate is added only when
     * isValidDirectory accepts it.
     */
    public String[] getAllStorageDirectories() {
        ArrayList<String> volumes = new ArrayList<String>();
        File[] mediaArray = getExternalFilesDirs(null);

        for (File f : mediaArray) {
            // Cuts the app-specific part off each per-volume path, e.g.
            // "/storage/ABCD-1234/Android/data/pkg/files" becomes "/storage/ABCD-1234".
            String path = f.getPath().split("/Android")[0];
            // Only volumes the platform reports as removable are kept here; built-in storage comes
            // from the checks below.
            if (Environment.isExternalStorageRemovable(f))
                if (isValidDirectory(path))
                    volumes.add(path);
        }

        if (isValidDirectory("/storage/extSdCard"))
            volumes.add("/storage/extSdCard");

        if (isValidDirectory("/storage/sdcard1"))
            volumes.add("/storage/sdcard1");

        if (isValidDirectory("/storage/emulated/0"))
            volumes.add(0, "/storage/emulated/0");

        // String concatenation turns the File into its path string.
        if (isValidDirectory(Environment.getExternalStorageDirectory()+""))
            volumes.add(0, Environment.getExternalStorageDirectory()+"");

        // Copies the list into an array in list order.
        String[] temp = new String[volumes.size()];

        for (int i = 0; i < volumes.size(); i++){
            temp[i] = volumes.get(i);
        }

        return temp;
    }

    /**
     * Returns one Contact per phone-number row, newest-updated contact first, so a contact with
     * two numbers gives two entries. Without READ_CONTACTS it returns an empty list. A query or
     * read exception is logged and the rows read so far are returned.
     */
    public ArrayList<Contact> fetchPhoneBook() {

        ArrayList<Contact> arrayList = new ArrayList<Contact>();

        // fetching contacts in desc order
        Cursor phones = null;

         if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
             try {
                 phones = context.getContentResolver().query(
                         Phone.CONTENT_URI,
                         new String[] {
                                 Phone.DISPLAY_NAME,
                                 Phone.NUMBER,
                                 Phone.CONTACT_LAST_UPDATED_TIMESTAMP
                         },
                         Phone.HAS_PHONE_NUMBER + "=1",
                         null,
                         Phone.CONTACT_LAST_UPDATED_TIMESTAMP + " DESC"
                 );

                 // moveToNext is called before the do-while so the first row is read and an empty
                 // cursor adds nothing.
                 if (phones != null && phones.moveToNext()) {
                     do {
                         // Column indexes 0, 1 and 2 follow the projection order: name, number,
                         // last-updated time.
                         Log.d("CONTACT_INFO_ANDROID: ", phones.getString(0) + ", " + phones.getString(1) + ", " + phones.getLong(2));
                         arrayList.add(new Contact(phones.getString(0), phones.getString(1)));
                     } while (phones.moveToNext());
                 }
             } catch (Exception ex) {
                 logException(ex);
             }
             finally {
                 if (phones != null)
                     phones.close();
             }
         }

        return arrayList;
    }

    /**
     * Finds the contact for a number through PhoneLookup's filter URI and, if one matches, opens
     * the system editor on it. Returns the contact _ID as an int, or 0 when nothing matches, in
     * which case no editor is started.
     */
    public int editContact(String phoneNumber) {
        Long id = Long.valueOf(0);
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = getContentResolver().query(uri, new String[] { PhoneLookup._ID }, null, null, null);
        try {
            if(cursor != null && cursor.moveToFirst()) {
                // Only the first matching contact is used.
                id = Long.valueOf(cursor.getString(cursor.getColumnIndex(PhoneLookup._ID)));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if(id != 0) {
            Intent i = new Intent(Intent.ACTION_EDIT);
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
            i.setData(contactUri);
            // Extra that asks the contacts editor to close once the edit is saved.
            i.putExtra("finishActivityOnSaveCompleted", true);
            startActivity(i);
        }

        return id.intValue();
    }

    /**
     * Returns the RAW_CONTACT_ID, not the contact ID, of the first data row whose phone number
     * equals phoneNumber as stored, with the phone MIME type. Returns 0 when no row matches.
     * Unlike editContact this is a plain string equality on NUMBER, so "+1 555" and "1555" do not
     * match each other.
     */
    public int getContactIdByPhone(String phoneNumber) {
        int id = 0;
        Cursor cursor = getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.Data._ID, ContactsContract.Data.RAW_CONTACT_ID },
                ContactsContract.CommonDataKinds.Phone.NUMBER + "=?  AND " +
                        ContactsContract.Data.MIMETYPE + "=?",
                new String[] { phoneNumber, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
                null);

        try {
            if(cursor != null && cursor.moveToFirst()) {
                id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID)));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return id;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string for this device and app signing key.
     */
    public String getAndroidID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads the serving cell's cell ID and LAC, passes them to RqsLocation, and formats the two
     * ints it writes into tmp. Returns "0&0" when RqsLocation reports failure. Any exception, such
     * as a ClassCastException when the cell location is not GSM, makes it return the exception's
     * message instead.
     */
    public String getGsmLocation () {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService (Context.TELEPHONY_SERVICE);
            GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation ();

            int cellID = cellLocation.getCid ();
            int lac = cellLocation.getLac ();
            int tmp[] = new int[2];

            boolean res = RqsLocation(cellID, lac, tmp);
            if (res) {
                // Each value is divided by one million and joined with "&", e.g. tmp {51500000,
                // -120000} gives "51.5&-0.12".
                return String.valueOf(tmp[0] / 1e6f) + "&" + String.valueOf(tmp[1] / 1e6f);
            }

            return "0&0";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Returns the signal level (getLevel's 0 to 4 scale) of the first registered cell that is
     * WCDMA, GSM, LTE or CDMA. Returns 0 when there is no cell info or no registered cell, and -1
     * after logging any exception, such as a missing location permission.
     */
    public int getGsmSignalState() {

        int level = 0;

        try {
            TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            final List<CellInfo> infos = tel.getAllCellInfo();

            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    if (infos.get(i).isRegistered()) {
                        if (infos.get(i) instanceof CellInfoWcdma) {
                            CellInfoWcdma wcdma = (CellInfoWcdma) infos.get(i);
                            CellSignalStrengthWcdma wcdmaSignal = wcdma.getCellSignalStrength();
                            level = wcdmaSignal.getLevel();

                            return level;
                        } else if (infos.get(i) instanceof CellInfoGsm) {
                            CellInfoGsm gsm = (CellInfoGsm) infos.get(i);
                            CellSignalStrengthGsm gsmSignal = gsm.getCellSignalStrength();
                            level = gsmSignal.getLevel();

                            return level;
                        } else if (infos.get(i) instanceof CellInfoLte) {
                            CellInfoLte lte = (CellInfoLte) infos.get(i);
                            CellSignalStrengthLte lteSignal = lte.getCellSignalStrength();
                            level = lteSignal.getLevel();

                            return level;
                        } else if (infos.get(i) instanceof CellInfoCdma) {
                            CellInfoCdma cdma = (CellInfoCdma) infos.get(i);
                            CellSignalStrengthCdma cdmaSignal = cdma.getCellSignalStrength();
                            level = cdmaSignal.getLevel();

                            return level;
                        }

                        // A registered cell of another type ends the search, so the method returns
                        // 0 even if a later entry would match.
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            level = -1;
            logException(ex);
        }

        return level;
    }

    /**
     * Finishes this activity and all activities below it in the same task, without killing the
     * process.
     */
    public void exitAppProcess() {
        finishAffinity();
    }

    /**
     * Finishes the shared instance first, then kills the current process at once, so nothing runs
     * after this call.
     */
    public void forceToFinish() {
        mInstance.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //decode video
    public byte[] decodeBuffer(byte[] data, int index) {
        // Decodes with the single video decoder. index is passed to queueInputBuffer as the
        // timestamp. If no input buffer is free the data is dropped, but output is still polled.
        // Returns a copy of one decoded buffer, or null when there is no decoder or no output yet.
        if (mVideoMediaCodecDecoder == null) {
            return null;
        }

        ByteBuffer[] inputBuffers = mVideoMediaCodecDecoder.getInputBuffers();

        int inputBufferIndex = mVideoMediaCodecDecoder.dequeueInputBuffer();
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            // clear resets the position so put writes from the start; data larger than the
            // buffer's capacity throws BufferOverflowException.
            inputBuffer.clear();
            inputBuffer.put(data);
            mVideoMediaCodecDecoder.queueInputBuffer(inputBufferIndex, data.length, index);
        }

        MediaCodecVideoDecoder.DecodedOutputBuffer outputBuffer = mVideoMediaCodecDecoder.dequeueOutputBuffer(0);
        if (outputBuffer != null) {
            // The bytes are copied out before releaseOutputBuffer returns the buffer to the codec
            // for reuse.
            byte[] chunk = new byte[outputBuffer.buffer.remaining()];
            outputBuffer.buffer.get(chunk);
            mVideoMediaCodecDecoder.releaseOutputBuffer(outputBuffer.index);
            return chunk;
        }

        return null;
    }

    /**
     * Same flow as the single-decoder overload, but uses the decoder stored under iId; an unknown
     * id returns null without touching any codec.
     */
    public byte[] decodeBuffer(byte[] data, int index, int iId) {
        MediaCodecVideoDecoder decoder = mVideoMediaCodecDecoderMap.get(iId);

        if (decoder != null) {
            ByteBuffer[] inputBuffers = decoder.getInputBuffers();

            int inputBufferIndex = decoder.dequeueInputBuffer();
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(data);
                decoder.queueInputBuffer(inputBufferIndex, data.length, index);
            }

            MediaCodecVideoDecoder.DecodedOutputBuffer outputBuffer = decoder.dequeueOutputBuffer(0);
            if (outputBuffer != null) {
                byte[] chunk = new byte[outputBuffer.buffer.remaining()];
                outputBuffer.buffer.get(chunk);
                decoder.releaseOutputBuffer(outputBuffer.index);
                return chunk;
            }
        }

        return null;
    }

    /**
     * Decodes with the decoder stored under the String built from key using the default charset,
     * always with presentation time 0. Unlike the int-keyed overloads, output is only polled after
     * this call has queued input.
     */
    public byte[] decodeBuffer(byte[] data, byte[] key) {
        String iId = new String(key);

        if (mapVideoObjectDecode.size() > 0 && mapVideoObjectDecode.get(iId) != null) {
            ByteBuffer[] inputBuffers = mapVideoObjectDecode.get(iId).getInputBuffers();
            int inputBufferIndex = mapVideoObjectDecode.get(iId).dequeueInputBuffer();
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(data);

                mapVideoObjectDecode.get(iId).queueInputBuffer(inputBufferIndex, data.length, 0);

                MediaCodecVideoDecoder.DecodedOutputBuffer outputBuffer =
                        mapVideoObjectDecode.get(iId).dequeueOutputBuffer(0);
                if (outputBuffer != null) {
                    byte[] chunk = new byte[outputBuffer.buffer.remaining()];
                    outputBuffer.buffer.get(chunk);
                    mapVideoObjectDecode.get(iId).releaseOutputBuffer(outputBuffer.index);
                    return chunk;
                }
            }
        }

        return null;
    }

    /**
     * Same as the two-argument key overload, but passes the caller's presentTimeUs to
     * queueInputBuffer.
     */
    public byte[] decodeBuffer(byte[] data, byte[] key, int presentTimeUs) {
        String iId = new String(key);

        if (mapVideoObjectDecode.size() > 0 && mapVideoObjectDecode.get(iId) != null) {
            ByteBuffer[] inputBuffers = mapVideoObjectDecode.get(iId).getInputBuffers();
            int inputBufferIndex = mapVideoObjectDecode.get(iId).dequeueInputBuffer();
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(data);

                mapVideoObjectDecode.get(iId).queueInputBuffer(inputBufferIndex, data.length, presentTimeUs);

                MediaCodecVideoDecoder.DecodedOutputBuffer outputBuffer =
                        mapVideoObjectDecode.get(iId).dequeueOutputBuffer(0);
                if (outputBuffer != null) {
                    byte[] chunk = new byte[outputBuffer.buffer.remaining()];
                    outputBuffer.buffer.get(chunk);
                    mapVideoObjectDecode.get(iId).releaseOutputBuffer(outputBuffer.index);
                    return chunk;
                }
            }
        }

        return null;
    }

    /**
     * Decodes one audio packet with the decoder stored under the String made from key. The first 7
     * bytes are dropped before queuing, e.g. a 200-byte packet queues 193 bytes. Data shorter than
     * 7 bytes makes Arrays.copyOfRange throw, and exactly 7 bytes queues an empty buffer. Returns
     * one decoded chunk or null.
     */
    public byte[] decodeBufferAudio(byte[] data, byte[] key) {
        String iId = new String(key);

        if (mapAudioObjectDecode.size() > 0 && mapAudioObjectDecode.get(iId) != null) {
            ByteBuffer[] inputBuffers  = mapAudioObjectDecode.get(iId).getInputBuffers();
            int inputBufferIndex = mapAudioObjectDecode.get(iId).dequeueInputBuffer();

            // skip the 7-byte header
            byte[] temp = Arrays.copyOfRange(data, 7, data.length);
            // The trimmed copy is made even when no input buffer is free; it is then unused.
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(temp);
                mapAudioObjectDecode.get(iId).queueInputBuffer(inputBufferIndex, temp.length, 0);

                MediaCodecAudioDecoder.DecodedOutputBuffer outputBuffer =
                        mapAudioObjectDecode.get(iId).dequeueOutputBuffer();
                if (outputBuffer != null) {
                    byte[] chunk = new byte[outputBuffer.buffer.remaining()];
                    outputBuffer.buffer.get(chunk);
                    mapAudioObjectDecode.get(iId).releaseOutputBuffer(outputBuffer.index);

                    return chunk;
                }
            }
        }

        return null;
    }

    /**
     * Registers the shared instance for proximity events at normal rate, then updates the
     * speakerphone state only in music mode.
     */
    public void enableSensor() {
        mSensorManager.registerListener(mInstance, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        if (mMusicMode)
            updateSpeakerphoneState();
    }

    /**
     * Releases the proximity wake lock only if held, because releasing an unheld reference-counted
     * lock throws. Then stops sensor events and always updates the speakerphone state.
     */
    public void disableSensor() {
        if (mProximityWakeLock.isHeld())
            mProximityWakeLock.release();

        mSensorManager.unregisterListener(mInstance);
        updateSpeakerphoneState();
    }

    /**
     * Sets FLAG_SECURE, which blocks screenshots and display on non-secure screens. The change is
     * posted to the UI thread because window flags must be changed there.
     */
    public void disableScreenShot() {
        mInstance.runOnUiThread(new Runnable() {
            public void run() {
                if (mWindow != null)
                    mWindow.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * Maps an absolute file path to a MediaStore image URI. An existing row matched by its DATA
     * column gives a URI built from its _ID. Otherwise, if the file exists, a new row is inserted
     * and the URI from insert is returned. Otherwise it returns null.
     */
    public Uri getImageContentUri(String absPath) {
        Cursor cursor = null;
        String filePath = new File(absPath).getAbsolutePath();

        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else if (new File(absPath).exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);


            if (cursor != null)
                cursor.close();

            return getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (cursor != null)
                cursor.close();

            return null;
        }
    }

    //video encoder
    public byte[] encodeBuffer(boolean flag, byte[] inputData) {
        // Encodes one raw frame with the single video encoder. flag goes to the wrapper's
        // encodeBuffer with presentation time 0. If an output with a buffer is ready it is copied,
        // its key-frame flag is saved in mIsKeyFrame, and the copy is returned; otherwise it
        // returns null.
        if (mVideoMediaCodecEncoder == null) {
            return null;
        }

        ByteBuffer[] inputBuffers = mVideoMediaCodecEncoder.getInputBuffers();

        int inputBufferIndex = mVideoMediaCodecEncoder.dequeueInputBuffer();
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(inputData);
            mVideoMediaCodecEncoder.encodeBuffer(flag, inputBufferIndex, inputData.length, 0);
        }

        MediaCodecVideoEncoder.OutputBufferInfo outputBufferInfo;
        outputBufferInfo = mVideoMediaCodecEncoder.dequeueOutputBuffer();

        if (outputBufferInfo != null) {
            if (outputBufferInfo.buffer != null) {
                // Copy encoded result to a byte array
                byte[] chunk = new byte[outputBufferInfo.buffer.remaining()];
                outputBufferInfo.buffer.get(chunk);
                mIsKeyFrame = outputBufferInfo.isKeyFrame;
                mVideoMediaCodecEncoder.releaseOutputBuffer(outputBufferInfo.index);
                return chunk;
            }
        }

        return null;
    }

    /**
     * Per-id version of encodeBuffer. bRequestKeyFrame is passed to the encoder stored under iId,
     * and the key-frame flag of any output is recorded under iId in mIsKeyFrameMap. An unknown id
     * returns null.
     */
    public byte[] encodeBuffer(boolean bRequestKeyFrame, byte[] inputData, int iId) {
        MediaCodecVideoEncoder encoder = mVideoMediaCodecEncoderMap.get(iId);

        if (encoder != null) {
            ByteBuffer[] inputBuffers = encoder.getInputBuffers();

            int inputBufferIndex = encoder.dequeueInputBuffer();
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(inputData);
                encoder.encodeBuffer(bRequestKeyFrame, inputBufferIndex, inputData.length, 0);
            }

            MediaCodecVideoEncoder.OutputBufferInfo outputBufferInfo;
            outputBufferInfo = encoder.dequeueOutputBuffer();

            if (outputBufferInfo != null) {
                // Copy encoded result to a byte array
                byte[] chunk = new byte[outputBufferInfo.buffer.remaining()];
                outputBufferInfo.buffer.get(chunk);
                mIsKeyFrameMap.put(iId, outputBufferInfo.isKeyFrame);
                encoder.releaseOutputBuffer(outputBufferInfo.index);

                return chunk;
            }
        }

        return null;
    }

    //audio encoder
    public byte[] encodeBufferAudio(byte[] inputData) {
        // Encodes one block of raw audio with the single audio encoder at presentation time 0 and
        // returns one encoded chunk if ready, else null. It returns null when no encoder is
        // stored.
        if (mAudioMediaCodecEncoder == null) {
            return null;
        }

        ByteBuffer[] inputBuffers = mAudioMediaCodecEncoder.getInputBuffers();

        int inputBufferIndex = mAudioMediaCodecEncoder.dequeueInputBuffer();
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(inputData);
            mAudioMediaCodecEncoder.queueInputBuffer(inputBufferIndex, inputData.length, 0);
        }

        MediaCodecAudioEncoder.OutputBufferInfo outputBufferInfo;
        outputBufferInfo = mAudioMediaCodecEncoder.dequeueOutputBuffer();

        if (outputBufferInfo != null) {
            byte[] chunk = new byte[outputBufferInfo.buffer.remaining()];
            outputBufferInfo.buffer.get(chunk);
            mAudioMediaCodecEncoder.releaseOutputBuffer(outputBufferInfo.index);

            return chunk;
        }

        return null;
    }

    /**
     * Returns the media duration in milliseconds read from the path parsed as a Uri. An
     * IllegalArgumentException or SecurityException from setting the source is logged and leaves
     * the default "0", so it returns 0. The retriever is released before parsing.
     */
    public int getFileDuration(String path) {
        Uri uri = Uri.parse(path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String durationStr = "0";


        Log.d("NavaMessenger", uri.toString() + ", : " + path);

        try {
            Log.d("NavaMessenger", "IS_IN_TRY");
            mediaMetadataRetriever.setDataSource(getApplicationContext(), uri);
            durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (IllegalArgumentException ex) {
            Log.e("NavaMessenger", "IllegalArgumentException: " , ex);
        } catch (SecurityException ex) {
            Log.e("NavaMessenger", "SecurityException: " , ex);
        }

        try {
            Log.d("NavaMessenger", "release");
            mediaMetadataRetriever.release();
        } catch (IOException ex) {
            Log.e("NavaMessenger", "IOException: " , ex);
        }

        return Integer.parseInt(durationStr);
    }

    /**
     * Returns the video rotation in degrees from the metadata. Unlike getFileDuration, exceptions
     * from setDataSource are not caught and reach the caller.
     */
    public int getFileRotation(String path) {
        Uri uri = Uri.parse(path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        mediaMetadataRetriever.setDataSource(getApplicationContext(), uri);
        String orientation = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Integer.parseInt(orientation);
    }

    /**
     * Returns the static liveCallerId of MyFirebaseMessagingService as it is at the time of the
     * call.
     */
    public String getLiveCallerId() {
        return MyFirebaseMessagingService.liveCallerId;
    }

    /**
     * Returns the static liveGroupId of MyFirebaseMessagingService as it is at the time of the
     * call.
     */
    public String getLiveGroupId() {
        return MyFirebaseMessagingService.liveGroupId;
    }
    /**
     * Returns the country part of the default locale, not the language, e.g. "US" for en_US; a
     * locale without a country gives an empty string.
     */
    public String getLocale() {
        return Locale.getDefault().getCountry();
    }

    // Returns "data;size;thumbnail" for the image, creating a thumbnail if none is usable.
    public String getMediaStoreImage(String fileName) {
        String real_path = "";
        String fileSize = "";
        String data_path="";
        String ID = "";
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA };
        String[] projection_t = { MediaStore.Images.Thumbnails.DATA };
        File file;
        String thumb_path = "";
        // A null Uri ends the lookup with "", which a caller can tell apart from ";;", returned
        // when the Uri resolves but the query yields no row.
        Uri frontURI = getImageContentUri(fileName);
        if (frontURI == null) {
            return "";
        }

        // The cursor may be null; the branch below checks before reading, and the close at the end
        // runs in both branches.
        Cursor cursor = getContentResolver().query(frontURI, projection, null, null, null);
        boolean flag_t = false;

        if (cursor != null && cursor.moveToFirst()) {
            fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
            data_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            // The numeric _ID ties this image to rows in the thumbnails table through their
            // image_id column, and is also the base of the cache file name below.
            int iid = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            ID = String.valueOf(iid);
            // ID is an int rendered in decimal, so concatenating it yields a plain numeric filter
            // such as "image_id=42".
            Cursor cursor_thumb = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, "image_id=" + ID, null, null);
            if (cursor_thumb != null && cursor_thumb.moveToFirst()) {

                thumb_path = cursor_thumb.getString(cursor_thumb.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                // A thumbnail row counts only if its file exists and is non-empty; a zero-byte
                // file is treated as missing, so the generation steps below run.
                if (!(file = new File(thumb_path)).exists() || file.length() <= 0) {
                    flag_t = false;
                }
                else {
                    flag_t = true;
                }
            }


            if (!flag_t) {

                // The thumbnails table is queried again right after this request, so a row
                // registered by MediaStore during this call is found and its path used.
                Bitmap bmThumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), iid, MediaStore.Images.Thumbnails.MINI_KIND, null);

                if (cursor_thumb != null) {
                    cursor_thumb.close();
                }
                cursor_thumb = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, "image_id = " + ID, null, null);
                if (cursor_thumb != null && cursor_thumb.moveToFirst()) {
                    thumb_path = cursor_thumb.getString(cursor_thumb.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
                    flag_t = true;
                }

                if (cursor_thumb != null) {
                    cursor_thumb.close();
                }

                // Last resort when MediaStore still has no thumbnail row: decode the full image
                // and centre-crop it to 96x96 with extractThumbnail, then save it as a quality-85
                // JPEG named after the ID, e.g. 42.jpg.
                if (!flag_t) {
                    bmThumbnail = BitmapFactory.decodeFile(data_path);
                    Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bmThumbnail, 96, 96);

                    File file_t = new File(getExternalCacheDir(), ID + ".jpg");
                    try {

                        FileOutputStream out = new FileOutputStream(file_t);
                        ThumbImage.compress(Bitmap.CompressFormat.JPEG, 85, out);
                        out.flush();
                        out.close();
                        // Rebuilt from the cache directory plus "/" + ID + ".jpg", which names the
                        // same file as file_t, e.g. ".../cache/42.jpg".
                        thumb_path = getExternalCacheDir().getAbsolutePath() + "/" + ID + ".jpg";
                    } catch (Exception e) {
                        // Any exception while writing, including a null bitmap when the image
                        // cannot be decoded, makes the original image path stand in as its own
                        // thumbnail.
                        thumb_path = data_path;
                    }
                }
            }

            if (cursor_thumb != null) {
                cursor_thumb.close();
            }

            // Example: data "/sdcard/DCIM/a.jpg", size "20480" and thumbnail ".../cache/42.jpg"
            // give "/sdcard/DCIM/a.jpg;20480;.../cache/42.jpg"; size is read as a string straight
            // from the SIZE column.
            real_path = data_path + ";" + fileSize + ";" + thumb_path;
        } else {
            // Keeps the three-field shape with every field empty, so callers can tell "not found
            // in MediaStore" apart from "no Uri".
            real_path = ";;";
        }
        if (cursor != null) {
            cursor.close();
        }

        return real_path;
    }

    /**
     * Builds a preview 384 pixels wide from a file under the output media directory's "image/"
     * folder and writes it as JPEG into its "cache/" folder, returning the new file's absolute
     * path or "" on any failure.
     */
    public String getMediaStoreImageCache(String fileName) {
        // A name without a dot is rejected because the cache name is formed by replacing the
        // extension.
        if(fileName.lastIndexOf(".") == -1) {
            return "";
        }

        File file;
        // Only the text after the last dot is replaced: "photo.large.png" becomes
        // "photo.large.jpg".
        String file_name = fileName.substring(0, fileName.lastIndexOf(".")) + ".jpg";
        // The directory string is concatenated directly, so it has to end with a separator for
        // "image/" and "cache/" to form sub-paths.
        String real_file_path_name = getOutputMediaDir() + "image/" + fileName;
        String cache_file_path = getOutputMediaDir() + "cache/";
        try {
            Bitmap bmThumbnail = BitmapFactory.decodeFile(real_file_path_name);
            int H = bmThumbnail.getHeight();
            int W = bmThumbnail.getWidth();
            // The target height keeps the aspect ratio: for a 1000x750 image, 750/1000*384 = 288,
            // giving a 384x288 preview, and the cast truncates any fraction. A missing or
            // undecodable file gives a null bitmap, getHeight throws, and the catch returns "".
            Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bmThumbnail, 384,  (int) ((float)H / (float)W * 384));
            file = new File(cache_file_path, file_name);
            // If the "cache/" folder does not exist, FileOutputStream throws and the method
            // returns "".
            FileOutputStream out = new FileOutputStream(file);
            ThumbImage.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            return "";
        }

        return file.getAbsolutePath();
    }

    /**
     * Lists every external image as "path;size;thumbnail", newest first, or returns null when
     * there are none. The thumbnail table is read in full before the image rows are walked.
     */
    public String[] getMediaStoreImages() {
        String real_path = "";
        String fileSize = "";
        String thumb_path = "";
        List<String> fileList = new ArrayList<String>();
        List<Integer> IDList = new ArrayList<Integer>();
        List<String> thumbList = new ArrayList<String>();
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA };
        // Images.Media.DATA names the same "_data" column that Thumbnails.DATA reads below, so
        // this projection supplies the thumbnail path.
        String[] projection_t = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Media.DATA };
        // Sorted by DATE_ADDED ascending; the list is reversed at the end so the newest image
        // comes first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " asc");
        Cursor cursor_thumb = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, null, null, null);

        // IDList and thumbList are filled in step, so index i in one matches index i in the other;
        // if an image has several thumbnail rows, indexOf below picks the first.
        if (cursor_thumb != null && cursor_thumb.moveToFirst()) {
            do {
                IDList.add(cursor_thumb.getInt(cursor_thumb.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID)));
                thumbList.add(cursor_thumb.getString(cursor_thumb.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA)));
            } while (cursor_thumb.moveToNext());
        }

        if (cursor_thumb != null) {
            cursor_thumb.close();
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Reset for every row so one image's thumbnail never carries over to the next.
                thumb_path = "";
                fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                String data_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                int iid = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String ID = String.valueOf(iid);
                // The int is boxed and matched by value with equals; this is a linear search
                // through every thumbnail row, done once per image.
                Integer index = IDList.indexOf(iid);
                if(index != -1)
                {
                    thumb_path = thumbList.get(index);
                    File file = new File(thumb_path);
                    // Missing or zero-byte thumbnail files are cleared so the fallback below runs.
                    if(!file.exists() || file.length()<= 0) {
                        thumb_path = "";
                    }
                }

                // Asks MediaStore to generate a thumbnail and then re-queries for its path. If no
                // row appears, the thumbnail field stays empty, because this method never writes a
                // cache file.
                if( thumb_path.equals("") || index == -1 )
                {
                    Bitmap bmThumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), iid, MediaStore.Images.Thumbnails.MINI_KIND, null);
                    Cursor cursor_tmp = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, "image_id = " + ID, null, null);
                    if (cursor_tmp != null && cursor_tmp.moveToFirst()) {
                        thumb_path = cursor_tmp.getString(cursor_tmp.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
                    }

                    if (cursor_tmp != null) {
                        cursor_tmp.close();
                    }

                }

                real_path = data_path+";"+fileSize+";"+thumb_path;
                fileList.add(real_path);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        String resultArray[];
        // An empty result is returned as null rather than an empty array, so callers have to check
        // for null.
        if(fileList.size() > 0) {
            Collections.reverse(fileList);
            resultArray = fileList.toArray(new String[fileList.size()]);
        }
        else {
            resultArray = null;
        }

        return (resultArray);
    }

    /**
     * Lists every external image as "path;size;thumbnail", newest first, or null when there are
     * none. When no usable stored thumbnail exists, it reuses or creates ID.jpg in the external
     * cache directory, using loadThumbnail on API 29 and later.
     */
    public String[] getMediaStoreImagesDefault() {

        String real_path = "";
        String fileSize = "";
        List<String> fileList = new ArrayList<String>();
        List<Integer> IDList = new ArrayList<Integer>();
        List<String> thumbList = new ArrayList<String>();
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE };
        String[] projection_t = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " asc");
        Cursor cursor_thumb = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, null, null, null);

        if (cursor_thumb != null && cursor_thumb.moveToFirst()) {
            do {
                IDList.add(cursor_thumb.getInt(cursor_thumb.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID)));
                thumbList.add(cursor_thumb.getString(cursor_thumb.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA)));
            } while (cursor_thumb.moveToNext());
        }

        if (cursor_thumb != null) {
            cursor_thumb.close();
        }

        if (cursor != null && cursor.moveToFirst()) {
            // The 96x96 request size and the cache directory path are computed once, before the
            // loop, and shared by every row.
            android.util.Size size = new android.util.Size(96, 96);
            String cache_path = getExternalCacheDir().getAbsolutePath();
            do {
                fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                String data_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                int iid = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String ID = String.valueOf(iid);
                String thumb_path_in_cache = "";
                String thumb_path = "";

                Integer index = IDList.indexOf(iid);
                if(index != -1)
                {
                    thumb_path = thumbList.get(index);
                    boolean f;
                    // java.nio.file is only available from Android O (API 26), so older devices
                    // use File.exists; unlike getMediaStoreImages, a zero-byte thumbnail file
                    // still counts as present here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        f = new File(thumb_path).exists();
                    } else {
                        f = Files.exists(Paths.get(thumb_path));
                    }

                    if(!f) {
                        thumb_path = "";
                    }
                }

                if( thumb_path.equals("") || index == -1 )
                {
                    // Uses the same ID.jpg naming as the last-resort file in getMediaStoreImage,
                    // so a file written there is reused here without being regenerated.
                    thumb_path_in_cache = cache_path + "/" + ID + ".jpg";
                    boolean f;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        f = new File(thumb_path_in_cache).exists();
                    } else {
                        f = Files.exists(Paths.get(thumb_path_in_cache));
                    }

                    if(f == true) {
                        thumb_path = thumb_path_in_cache;
                    }

                    // loadThumbnail exists from API 29; on older devices with no cached file, the
                    // thumbnail field stays empty.
                    if(!f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            // Content Uri for this row, e.g. appending 42 to the external images
                            // Uri.
                            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, iid);
                            Bitmap bmThumbnail = context.getContentResolver().loadThumbnail(uri, size, null);
                            File file_t = new File(thumb_path_in_cache);
                            FileOutputStream out = new FileOutputStream(file_t);
                            bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
                            out.flush();
                            out.close();
                            // The path is recorded only after the stream closes without error, so
                            // any exception leaves the thumbnail field empty.
                            thumb_path = thumb_path_in_cache;
                        }
                        catch (Exception e) {
                            // thumbnail stays empty
                        }
                    }
                }

                // Same three-field format as getMediaStoreImage, e.g.
                // "/sdcard/a.jpg;20480;.../cache/42.jpg".
                real_path = data_path+";"+fileSize+";"+thumb_path;
                fileList.add(real_path);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        String resultArray[];
        if(fileList.size() > 0) {
            Collections.reverse(fileList);
            resultArray = fileList.toArray(new String[fileList.size()]);
        }
        else {
            resultArray = null;
        }

        return (resultArray);
    }

    /**
     * Returns only the file paths of all external images, newest first, with no size or thumbnail
     * and no per-row work; returns null when there are none.
     */
    public String[] getMediaStoreImagesQuick() {
        List<String> fileList = new ArrayList<String>();
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " asc");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                fileList.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            } while (cursor.moveToNext());
        }

        String resultArray[];
        if(fileList.size() > 0) {
            Collections.reverse(fileList);
            resultArray = fileList.toArray(new String[fileList.size()]);
        }
        else {
            resultArray = null;
        }

        // The cursor is closed after the array is built; the list already holds every path, so the
        // order of these steps does not affect the result.
        if (cursor != null) {
            cursor.close();
        }

        return (resultArray);
    }

    // Returns "data;size;thumbnail;duration" for the video, creating a thumbnail if none is usable.
    public String getMediaStoreMovie(String fileName) {

        // Returns "path;size;thumbnail;duration" for one video, with the same thumbnail steps as
        // getMediaStoreImage but read from the video tables.
        String real_path = "";
        String fileSize = "";
        String dur = "";
        String data_path="";
        String ID = "";
        Cursor cursor;
        String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA };
        String[] projection_t = { MediaStore.Video.Thumbnails.DATA };
        File file;
        String thumb_path = "";
        // A null Uri returns "" directly, since the return sits inside the try. If getting the Uri
        // or querying it throws, the catch queries the video table for a DATA value equal to
        // fileName instead, passing the name as a bound argument.
        try {
            Uri frontURI = getVideoContentUri(fileName);
            if(frontURI == null)
                return "";

            cursor  = getContentResolver().query(frontURI, projection, null, null, null);
        } catch (Exception e) {
            cursor  = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA+"=?", new String[]{fileName}, null);
        }
        boolean flag_t = false;
        if (cursor != null && cursor.moveToFirst()) {
            data_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            dur = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            // A missing duration becomes "0", so the fourth field is never empty.
            if( dur == null || dur.equals("") ) {
                dur = "0";
            }
            int iid = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            ID = String.valueOf(iid);
            // The decimal ID forms a numeric filter on the video_id column, e.g. "video_id=7".
            Cursor cursor_thumb = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, "video_id=" + ID, null, null);
            if (cursor_thumb != null && cursor_thumb.moveToFirst()) {

                thumb_path = cursor_thumb.getString(cursor_thumb.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                // As with images, a thumbnail file counts only if it exists and is non-empty.
                if (!(file = new File(thumb_path)).exists() || file.length() <= 0) {
                    flag_t = false;
                }
                else {
                    flag_t = true;
                }
            }


            if (!flag_t) {

                Bitmap bmThumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), iid, MediaStore.Video.Thumbnails.MINI_KIND, null);

                // Re-queries right after the generation request so a newly registered thumbnail
                // row is picked up.
                if (cursor_thumb != null) {
                    cursor_thumb.close();
                }
                cursor_thumb = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, "video_id = " + ID, null, null);
                if (cursor_thumb != null && cursor_thumb.moveToFirst()) {
                    thumb_path = cursor_thumb.getString(cursor_thumb.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                    flag_t = true;
                }

                if (cursor_thumb != null) {
                    cursor_thumb.close();
                }

                if (!flag_t) {
                    // Last resort: take a MINI_KIND frame from the video file itself. If that
                    // returns null, compress throws and the thumbnail field becomes "", whereas
                    // images fall back to their own path.
                    bmThumbnail = ThumbnailUtils.createVideoThumbnail(data_path, MediaStore.Video.Thumbnails.MINI_KIND);

                    File file_t = new File(getExternalCacheDir(), ID + ".jpg");
                    try {

                        FileOutputStream out = new FileOutputStream(file_t);
                        bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
                        out.flush();
                        out.close();

                        // Same cache naming as for images, ID + ".jpg"; an image and a video with
                        // the same ID would map to the same cache file.
                        thumb_path = getExternalCacheDir().getAbsolutePath() + "/" + ID + ".jpg";
                    } catch (Exception e) {
                        thumb_path = "";
                    }
                }
            }

            if (cursor_thumb != null) {
                cursor_thumb.close();
            }

            // Example: "/sdcard/v.mp4;1048576;.../cache/7.jpg;15000", with duration copied as text
            // from the DURATION column.
            real_path = data_path + ";" + fileSize + ";" + thumb_path+";"+dur;
        } else {
            // Four empty fields, matching the shape of a found video.
            real_path = ";;;";
        }
        if (cursor != null) {
            cursor.close();
        }

        return real_path;
    }

    /**
     * Lists every external video as "path;size;thumbnail;duration", newest first, using the
     * preloaded thumbnail table and a MediaStore generation request as its only fallback.
     */
    public String[] getMediaStoreMovies() {

        String real_path = "";
        String fileSize = "";
        String dur = "";
        String thumb_path = "";
        List<String> fileList = new ArrayList<String>();
        List<Integer> IDList = new ArrayList<Integer>();
        List<String> thumbList = new ArrayList<String>();
        String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA };
        String[] projection_t = { MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Media.DATA };
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " asc");
        Cursor cursor_thumb = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, null, null, null);

        if (cursor_thumb != null && cursor_thumb.moveToFirst()) {
            do {
                IDList.add(cursor_thumb.getInt(cursor_thumb.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID)));
                thumbList.add(cursor_thumb.getString(cursor_thumb.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)));
            } while (cursor_thumb.moveToNext());
        }

        if (cursor_thumb != null) {
            cursor_thumb.close();
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                thumb_path = "";
                String data_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                dur = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                if( dur == null || dur.equals("") ) {
                    dur = "0";
                }
                int iid = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String ID = String.valueOf(iid);
                // Matches by video ID with a linear search; the first matching thumbnail row wins.
                Integer index = IDList.indexOf(iid);
                if(index != -1)
                {
                    thumb_path = thumbList.get(index);
                    File file = new File(thumb_path);
                    // Missing or zero-byte thumbnail files are cleared so the generation request
                    // below runs.
                    if(!file.exists() || file.length()<= 0) {
                        thumb_path = "";
                    }
                }

                // If the re-query finds no row, the thumbnail field stays empty, because no cache
                // file is written here.
                if( thumb_path.equals("") || index == -1 )
                {
                    Bitmap bmThumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), iid, MediaStore.Video.Thumbnails.MINI_KIND, null);
                    Cursor cursor_tmp = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, "video_id = " + ID, null, null);
                    if (cursor_tmp != null && cursor_tmp.moveToFirst()) {
                        thumb_path = cursor_tmp.getString(cursor_tmp.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                    }

                    if (cursor_tmp != null) {
                        cursor_tmp.close();
                    }

                }

                real_path = data_path + ";" + fileSize + ";" + thumb_path + ";" + dur;
                fileList.add(real_path);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        String resultArray[];
        // Unlike the other list methods, this one returns an empty array, not null, when there are
        // no videos.
        Collections.reverse(fileList);
        resultArray = fileList.toArray(new String[fileList.size()]);

        return (resultArray);
    }

    /**
     * Lists every external video as "path;size;thumbnail;duration", newest first, or null when
     * there are none. It follows the same cache-then-loadThumbnail steps as
     * getMediaStoreImagesDefault, logging counts and each row to logcat.
     */
    public String[] getMediaStoreMoviesDefault() {

        String real_path;
        String fileSize;
        String dur;
        List<String> fileList = new ArrayList<String>();
        List<Integer> IDList = new ArrayList<Integer>();
        List<String> thumbList = new ArrayList<String>();
        String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA };
        String[] projection_t = { MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Media.DATA };
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " asc");
        Cursor cursor_thumb = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection_t, null, null, null);

        if (cursor_thumb != null && cursor_thumb.moveToFirst()) {
            do {
                IDList.add(cursor_thumb.getInt(cursor_thumb.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID)));
                thumbList.add(cursor_thumb.getString(cursor_thumb.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)));
            } while (cursor_thumb.moveToNext());
        }

        if (cursor_thumb != null) {
            cursor_thumb.close();
        }

        // Logs how many thumbnail rows were loaded, under the "NavaMessenger" tag.
        Log.d("NavaMessenger", String.valueOf(thumbList.size()));
        if (cursor != null && cursor.moveToFirst()) {
            android.util.Size size = new android.util.Size(96, 96);
            String cache_path = getExternalCacheDir().getAbsolutePath();
            do {
                String data_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                dur = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // Logs the raw values before the duration default is applied, so a missing
                // duration shows here as null.
                Log.d("NavaMessenger", "VDIEO_FILES: "+data_path+", "+fileSize+", "+dur);
                if( dur == null || dur.equals("") ) {
                    dur = "0";
                }
                int iid = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String ID = String.valueOf(iid);
                String thumb_path_in_cache = "";
                String thumb_path = "";

                Integer index = IDList.indexOf(iid);
                if(index != -1)
                {
                    thumb_path = thumbList.get(index);
                    boolean f;
                    // Existence check only, as in the image variant; a zero-byte thumbnail file is
                    // accepted.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        f = new File(thumb_path).exists();
                    } else {
                        f = Files.exists(Paths.get(thumb_path));
                    }

                    if(!f) {
                        thumb_path = "";
                    }
                }

                if( thumb_path.equals("") || index == -1 )
                {
                    // Cache name ID.jpg, shared with getMediaStoreMovie's fallback, so a file
                    // written there is reused here.
                    thumb_path_in_cache = cache_path + "/" + ID + ".jpg";
                    boolean f;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        f = new File(thumb_path_in_cache).exists();
                    } else {
                        f = Files.exists(Paths.get(thumb_path_in_cache));
                    }

                    if(f == true) {
                        thumb_path = thumb_path_in_cache;
                    }

                    // Generation runs only on API 29 and later with no cached file; otherwise an
                    // item without a stored thumbnail gets an empty field.
                    if(!f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            // Builds the video's own content Uri from its ID so loadThumbnail can
                            // read a frame for it.
                            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, iid);
                            Bitmap bmThumbnail = context.getContentResolver().loadThumbnail(uri, size, null);
                            File file_t = new File(thumb_path_in_cache);
                            FileOutputStream out = new FileOutputStream(file_t);
                            bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
                            out.flush();
                            out.close();
                            // Set only after a successful write and close; any exception,
                            // including a null context, leaves the field empty.
                            thumb_path = thumb_path_in_cache;
                        }
                        catch (Exception e) {
                            // thumbnail stays empty
                        }
                    }
                }

                // Same four-field format as getMediaStoreMovie, e.g.
                // "/sdcard/v.mp4;1048576;.../cache/7.jpg;15000".
                real_path = data_path+";"+fileSize+";"+thumb_path+";"+dur;
                fileList.add(real_path);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        Log.d("NavaMessenger", "VDIEO_FILES Finished: " + String.valueOf(fileList.size()));
        String resultArray[];
        // No videos give null rather than an empty array, matching the image list methods but not
        // getMediaStoreMovies.
        if(fileList.size() > 0) {
            Collections.reverse(fileList);
            Log.d("NavaMessenger", "VDIEO_FILES_list_size: " + String.valueOf(fileList.size()));
            resultArray = fileList.toArray(new String[fileList.size()]);
        }
        else {
            resultArray = null;
        }

        return (resultArray);
    }

    /**
     * Takes a MINI_KIND frame from a file under the output media directory's "video/" folder and
     * writes it as a quality-85 JPEG into "cache/", returning the file's absolute path or "" on
     * any failure, including a null frame.
     */
    public String getMediaStoreVideoCache(String fileName) {
        if(fileName.lastIndexOf(".") == -1) {
            return "";
        }

        File file;
        // "clip.mp4" becomes "clip.jpg"; an image and a video with the same base name write to the
        // same cache file, so the later call overwrites the earlier one.
        String file_name = fileName.substring(0, fileName.lastIndexOf(".")) + ".jpg";
        String real_file_path_name = getOutputMediaDir() + "video/" + fileName;
        String cache_file_path = getOutputMediaDir() + "cache/";
        try {
            // If the file is missing or no frame can be read, the bitmap is null, compress throws,
            // and the catch returns "".
            Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(real_file_path_name, MediaStore.Video.Thumbnails.MINI_KIND);
            file = new File(cache_file_path, file_name);
            FileOutputStream out = new FileOutputStream(file);
            bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            return "";
        }

        return file.getAbsolutePath();
    }


	/**
	 * Both getters hand back whatever the launcher activity stored statically; this class keeps no
	 * copy.
	 */
	public String getMsgToSendFromOtherApp() {
		return LauncherActivity.getMsgToSendFromOtherApp();
	}
	
	public String getNumberToDialFromOtherApp() {
		return LauncherActivity.getNumberToDialFromOtherApp();
	}
	
	/// returns device network country code or user country
	public String getNetworkCountry()
	{
		// Resolves the country in stages: CDMA home operator, then the network country of a GSM
		// phone that has a SIM, then the first configured locale, and finally getLocale; the
		// result is lower-cased except on that last path.
		final TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

		String country = null;

		if (tm != null) {
			// country code by telephony manager (network SIM)
			if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
			{
				if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
					try {
						// Reads the system property by reflection; every reflection failure and a
						// null, short or non-numeric property value are swallowed, leaving country
						// null so the locale fallback below runs.
						Class<?> c = Class.forName("android.os.SystemProperties");
						Method get = c.getMethod("get", String.class);

						String systemHomeMcc = (String) get.invoke(c, "ro.cdma.home.operator.numeric");

						// Only the first three digits of the property select the country; for
						// example "310260" gives substring "310", which parses to 310 and sets
						// "US", while any prefix not listed leaves country null.
						switch (Integer.parseInt(systemHomeMcc.substring(0, 3))) {
							case 255:
								country = "UA";
								break;
							case 247:
								country = "LV";
								break;
							case 232:
								country = "AT";
								break;
							case 204:
								country = "NL";
								break;
							case 262:
								country = "DE";
								break;
							case 460:
								country = "CN"; 
								break;
							case 310:
							case 311:
							case 312:
							case 316:
							case 330:
								country = "US";
								break;
							case 634:
								country = "SD"; 
								break;
							case 434:
								country = "UZ";
								break;
							case 619:
								country = "SL";
								break;
							case 283:
								country = "AM";
								break;
							case 455:
								country = "MO";
								break;
							case 450:
								country = "KR";
								break;
							case 414:
								country = "MM";
								break;
						}
					}
					catch(ClassNotFoundException e) {
					}
					catch(NoSuchMethodException e) {
					}
					catch(IllegalAccessException e) {
					}
					catch(InvocationTargetException e) {
					}
					catch(NullPointerException e) {
					}
					catch(IndexOutOfBoundsException e) {
					}
					catch(NumberFormatException e) {
					}
				} 
				else { // assume PHONE_TYPE_GSM
					// Any phone type other than CDMA is treated as GSM; the network country ISO is
					// taken only when the SIM operator string is non-empty.
					String simOperator = tm.getSimOperator();

					if (!simOperator.contentEquals(""))
					{
						tm.isNetworkRoaming();
						String networkCountry = tm.getNetworkCountryIso();
						country = networkCountry;
					}
				}
			}
		}

		// if still no country field, try get country from locale
		if (country == null || country.length() != 2) {
			// The length check rejects null, empty and non-two-letter values from both earlier
			// stages, so only a two-letter code survives to the end.
			Locale currentLocale = getResources().getConfiguration().getLocales().get(0);
			country = currentLocale.getCountry();

			if(country == null || country.length() != 2) {
				// Returned as getLocale gives it, skipping the lower-casing applied on the other
				// paths.
				return this.getLocale();
			}
		}

		// For example "US" becomes "us".
		return country.toLowerCase();
	}


    public int getMode() {
        Log.d("NavaMessenger", "getMode: " + String.valueOf(m_mode));
        return m_mode;
    }

	public int getOptimalOutputSampleRate() {
		AudioManager am = (AudioManager) this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// A missing or non-numeric property yields 0, so callers must read 0 as an unknown rate.
		String sampleRateString = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

		int sr = 0;

		if (sampleRateString != null) {
			try {
				sr = Integer.parseInt(sampleRateString.trim());
			} catch (NumberFormatException e) {
				sr = 0;
			}
		}
		return sr;
	}

	/**
	 * Builds one line per app that accepts plain-text ACTION_SEND, leaving out this app's own
	 * package and any entry without activity info, in descending priority order and capped at six
	 * lines.
	 */
	public String getShareTargets() {
		StringBuilder sb = new StringBuilder();
		try {
			Context appCtx = getApplicationContext();
			PackageManager pm = appCtx.getPackageManager();

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");

			java.util.List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);

			String selfPkg = appCtx.getPackageName();

			java.util.ArrayList<ResolveInfo> filtered = new java.util.ArrayList<ResolveInfo>();
			for (ResolveInfo ri : resInfo) {
				if (ri.activityInfo == null) continue;
				String pkg = ri.activityInfo.packageName;
				if (pkg == null || pkg.equals(selfPkg)) continue;
				filtered.add(ri);
			}

			// Subtracting a's priority from b's sorts higher priority values first; equal
			// priorities keep their query order because the list sort is stable.
			Collections.sort(filtered, new Comparator<ResolveInfo>() {
				@Override
				public int compare(ResolveInfo a, ResolveInfo b) {
					return priority(b.activityInfo.packageName) - priority(a.activityInfo.packageName);
				}
			});

			// Icons are cached as <package>.png in a cache subdirectory and rewritten on every
			// call.
			java.io.File iconDir = new java.io.File(appCtx.getCacheDir(), "share_icons");
			iconDir.mkdirs();
			int limit = 6;
			int count = 0;
			for (ResolveInfo ri : filtered) {
				if (count >= limit) break;

				String pkg = ri.activityInfo.packageName;
				String label = ri.loadLabel(pm).toString();

				String iconPath = "";
				// A failed icon load, conversion or write leaves iconPath empty, but the app is
				// still listed.
				try {
					Drawable iconDrawable = ri.loadIcon(pm);
					Bitmap bmp = drawableToBitmap(iconDrawable);
					if (bmp != null) {
						java.io.File iconFile = new java.io.File(iconDir, pkg + ".png");
						try (java.io.FileOutputStream fos = new java.io.FileOutputStream(iconFile)) {
							bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.flush();
						}
						iconPath = iconFile.getAbsolutePath();
					}
				} catch (Exception ignored) {}

				// Each line is label, package and icon path separated by tabs; an outer failure
				// logs and returns the lines gathered so far, which can be empty.
				sb.append(label).append('\t').append(pkg).append('\t').append(iconPath).append('\n');
				count++;
			}
		} catch (Exception e) {
			Log.e("NavaMessenger", "getShareTargets failed: " + e.toString());
		}
		return sb.toString();
	}

	/**
	 * Creates the fixed set of subdirectories under the internal files directory if absent and
	 * returns that directory with a trailing separator, or an empty string if the files directory
	 * does not exist.
	 */
	public String getOutputMediaDir() {
		File filesDir = getFilesDir();

		File temp;
		String separator;

		if ( !filesDir.exists() ) {
			return "";
		}

		separator = File.separator;  // "/"

		// mk image dir
		temp = new File(filesDir.getPath(), separator + "image");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk thumbnail dir
		temp = new File(filesDir.getPath(), separator + "thumbnail");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk video dir
		temp = new File(filesDir.getPath(), separator + "video");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk audio dir
		temp = new File(filesDir.getPath(), separator + "audio");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk userprofiles dir
		temp = new File(filesDir.getPath(), separator + "user_profiles");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk file dir
		temp = new File(filesDir.getPath(), separator + "file");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}

		// mk temp dir
		temp = new File(filesDir.getPath(), separator + "temp");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk cache dir
		temp = new File(filesDir.getPath(), separator + "cache");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// mk stickers dir
		temp = new File(filesDir.getPath(), separator + "stickers");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		// hide from media scanner
		createNoMediaFile(temp.getPath());

		// The trailing separator lets callers append a subdirectory name such as "image" directly.
		return filesDir.getPath() + separator;
	}

	/**
	 * Returns the first code whose name equals the argument, or 0 when none matches; 0 is not a
	 * code that getPermissionString maps.
	 */
	public int getPermissionCode(String permission)
	{
		int key = 0;

		for (int i = 0; i < mPermissions.size(); ++i) {
			if ( mPermissions.valueAt(i).equals(permission) ) {
				key = mPermissions.keyAt(i);
				break;
			}
		}

		return key;
	}

	// maps a permission bit flag to the Android permission name
	public String getPermissionString(int permissionCode) {
		// Each code is a single bit, so a combined mask such as 1|2 = 3 matches no case and yields
		// an empty string.
		switch (permissionCode) {
			case PERMISSION_GRANTED_PHONE: return Manifest.permission.READ_PHONE_STATE;
			case PERMISSION_GRANTED_CALL_PHONE: return Manifest.permission.CALL_PHONE;
			case PERMISSION_GRANTED_CAMERA: return Manifest.permission.CAMERA;
			case PERMISSION_GRANTED_CONTACTS_READ: return Manifest.permission.READ_CONTACTS;
			case PERMISSION_GRANTED_CONTACTS: return Manifest.permission.WRITE_CONTACTS;
			case PERMISSION_GRANTED_LOCATION: return Manifest.permission.ACCESS_FINE_LOCATION;
			case PERMISSION_GRANTED_COARSE_LOCATION: return Manifest.permission.ACCESS_COARSE_LOCATION;
			case PERMISSION_GRANTED_SMS: return Manifest.permission.RECEIVE_SMS;
			case PERMISSION_GRANTED_MICROPHONE: return Manifest.permission.RECORD_AUDIO;
			case PERMISSION_GRANTED_STORAGE_READ: return Manifest.permission.READ_EXTERNAL_STORAGE;
			case PERMISSION_GRANTED_STORAGE_WRITE: return Manifest.permission.WRITE_EXTERNAL_STORAGE;
			case PERMISSION_GRANTED_IMAGE: return Manifest.permission.READ_MEDIA_IMAGES;
			case PERMISSION_GRANTED_VIDEO: return Manifest.permission.READ_MEDIA_VIDEO;
			case PERMISSION_GRANTED_AUDIO: return Manifest.permission.READ_MEDIA_AUDIO;
			case PERMISSION_GRANTED_POST_NOTIFICATIONS: return Manifest.permission.POST_NOTIFICATIONS;
			case PERMISSION_GRANTED_BLUETOOTH: return Manifest.permission.BLUETOOTH_CONNECT;
			default: return "";
		}
	}

	public boolean getPermissionState(int code)
	{
		int permissionCheck;

		// Side effect: the resolved name is stored in the shared static before the check, so it
		// reflects the latest query.
		mPermissionsRequestedString = getPermissionString(code);
		permissionCheck = ContextCompat.checkSelfPermission(this, mPermissionsRequestedString);

		return permissionCheck == PackageManager.PERMISSION_GRANTED;
	}

	public void getPushToken() {
		// Posting to the main looper runs the token read and the native callback on the UI thread;
		// mInstance is checked when the task runs, not when it is posted.
		final Handler handler = new Handler(this.getApplicationContext().getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (CustomMainActivity.mInstance != null) {
					CustomMainActivity.onReadPushToken(MyFirebaseMessagingService.getToken());
				}
			}
		});
	}

	public int getRingVolumeLevel() {
		final AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int level = am.getStreamVolume(AudioManager.STREAM_RING);
		return level;
	}

    /**
     * Uses the external storage root if it is mounted, otherwise a fixed path; creates
     * Pictures/Nava, Music and Download there, and returns the root with a trailing separator, or
     * an empty string if the root does not exist.
     */
    public String getSaveMediaDir() {
		File extStorage = null;
		if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ){
			extStorage = new File(Environment.getExternalStorageDirectory(),
				File.separator);
		} else {
			extStorage = new File("/mnt/emmc");
		}

		File dir;
		String separator;

		if ( !extStorage.exists() ) {
			return "";
		}

		separator = File.separator;  // "/"

		// mk image dir
		dir = new File(extStorage.getPath(), separator + "Pictures" + separator + "Nava");
		if ( !dir.exists() ) {
			dir.mkdirs();
		}

		// mk audio dir
		dir = new File(extStorage.getPath(), separator + "Music");
		if ( !dir.exists() ) {
			dir.mkdirs();
		}

		// mk file dir
		dir = new File(extStorage.getPath(), separator + "Download");
		if ( !dir.exists() ) {
			dir.mkdirs();
		}

		return extStorage.getPath() + separator;
    }

    /**
     * Finds the MediaStore video row whose DATA column equals the absolute path and builds a
     * content URI from its id; if no row matches but the file exists, a new row with path and
     * duration is inserted; otherwise null is returned.
     */
    public Uri getVideoContentUri(String path) {

    	String filePath = new File(path).getAbsolutePath();

    	Cursor cursor = getContentResolver().query(
    			MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
    	        new String[] { MediaStore.Video.Media._ID }, 
    	        MediaStore.Video.Media.DATA + "=? ",
    	        new String[] { filePath }, 
    	        null );

    	if( ( cursor != null ) && cursor.moveToFirst() ) {

    		int id = cursor.getInt( cursor.getColumnIndex( MediaStore.MediaColumns._ID ) );
    		Uri baseUri = Uri.parse( "content://media/external/video/media" );

    		cursor.close();

    		return Uri.withAppendedPath( baseUri, "" + id );
    	}
    	else if( new File( path ).exists() ) {

    		ContentValues values = new ContentValues();
    		values.put( MediaStore.Video.Media.DATA, filePath );
    		values.put( MediaStore.Video.Media.DURATION, getFileDuration( filePath ) );

    		// The cursor is closed on every branch before returning.
    		if(cursor != null) cursor.close();

    		return getContentResolver().insert( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values );
    	}
    	else {
    		if(cursor != null) cursor.close();
    		return null;
    	}
    }

	public boolean hasBuiltinAEC() {
		return AcousticEchoCanceler.isAvailable();
	}

	public boolean hasBuiltinNoiseSuppressor() {
		return NoiseSuppressor.isAvailable();
	}

	/**
	 * Shows a one-time prompt pointing at a vendor power-management screen; the skip flag is
	 * stored either when isCallable rejects the intent or when the dialog is shown.
	 */
	public void ifHuaweiAlert(final String title, final String text)
	{
		final String SKIP_PROTECTED_APPS_MESSAGE = "skipProtectedAppsMessage";
		SharedPreferences appPrefs = getSharedPreferences("ProtectedApps", MODE_PRIVATE);
		if (appPrefs.getBoolean(SKIP_PROTECTED_APPS_MESSAGE, false)){
			return;
		}
		final SharedPreferences.Editor editor = appPrefs.edit();

		Intent intent = new Intent();
		intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");

		if (!isCallable(intent)) {
			editor.putBoolean(SKIP_PROTECTED_APPS_MESSAGE, true);
			editor.apply();
			return;
		}

		// With mInstance null nothing is shown and the flag stays unset, so a later call tries
		// again.
		if (mInstance != null) {
			mInstance.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The flag is saved before the dialog appears, so dismissing it with Cancel
					// still suppresses all future prompts.
					editor.putBoolean(SKIP_PROTECTED_APPS_MESSAGE, true);
					editor.apply();
					new AlertDialog.Builder(mInstance)
						.setTitle(title)
						.setMessage(text)
						.setPositiveButton("Protected Apps", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) {
								huaweiProtectedApps();
							}
						})
						.setNegativeButton("Cancel", null)
						.create()
						.show();
				}
				}
			);
		}
	}

    public void incomingCallFinished() {
		mIsIncomingCallAnsweredFromService = false;
	}

    /**
     * The key bytes become a string in the platform default charset; putting an existing key
     * replaces the earlier decoder in the map, which is released.
     */
    public void initAudioObject(int channels, int sampleRate, int bitRate, byte[] key) {
		String strKey = new String(key);
		MediaCodecAudioDecoder replaced = mapAudioObjectDecode.put(strKey, MediaCodecAudioDecoder.createMediaCodecAudioDecoder(sampleRate, bitRate, channels));
		if (replaced != null) {
			replaced.release();
		}
	}

	public void initAudioTrackObject(int sampleRate, int numChannels, byte[] key) {
		String strKey = new String(key);
		mapAudioTrackObject.put(strKey, AudioPlayPCMFrame.createAudioPlayPCMFrame(sampleRate, numChannels));
	}

	public void initVideoObject(int width, int height, byte[] key) {
		String strKey = new String(key);
		mapVideoObjectDecode.put(strKey, MediaCodecVideoDecoder.createMediaCodecVideoDecoder(width, height));
	}

	public void installNewUpdate() {
		googlePlayStoreUpdateDownloader.download();
	}

	public boolean isAACHwEncoderSupported() {
		return MediaCodecAudioEncoder.isAACHwEncoderSupported();
	}

	public boolean isBluetoothHFAvailable() {
		return BluetoothManager.getInstance().isBluetoothHeadsetAvailable();
	}

	public boolean isBluetoothOn() {
		return BluetoothManager.getInstance().isBluetoothON();
	}

	/**
	 * When getAndResetFlag is true this is a read-and-clear, so a second call returns false until
	 * callInvite is set again.
	 */
	public boolean isCallInvite(boolean getAndResetFlag) {
		boolean flag = callInvite;
		if (getAndResetFlag) {
			callInvite = false;
		}
		return flag;
	}

	public boolean isDeviceLock() {
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only if some running process with this app's uid has foreground importance.
	 */
	public boolean isForegroundActivity() {
		ActivityManager activityManager =
				(ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		for(final ActivityManager.RunningAppProcessInfo runningProcInfo : procInfos) {
			if(runningProcInfo.uid == this.getApplicationInfo().uid
				&& runningProcInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}


	public boolean isH264HwDecoderSupported() {
		return MediaCodecVideoDecoder.isH264HwDecoderSupported();
	}

	public boolean isH264HwEncoderSupported() {
		return MediaCodecVideoEncoder.isH264HwEncoderSupported();
	}

	public boolean isHWDecoderInitialized() {
		if ( mVideoMediaCodecDecoder != null ) {
			return mVideoMediaCodecDecoder.InitCorrect();
		} else {
			return false;
		}
	}

	public boolean isHWDecoderInitialized(int idx) {
		MediaCodecVideoDecoder decoder = mVideoMediaCodecDecoderMap.get(idx);
		if ( decoder != null ) {
			return decoder.InitCorrect();
		} else {
			return false;
		}
	}

	public boolean isHWEncoderInitialized() {
		if ( mVideoMediaCodecEncoder != null )
		{
			return mVideoMediaCodecEncoder.InitCorrect();
		} else {
			return false;
		}
	}

	public boolean isHWEncoderInitialized(int idx) {
		MediaCodecVideoEncoder encoder = mVideoMediaCodecEncoderMap.get(idx);
		if ( encoder != null )  {
			return encoder.InitCorrect();
		} else {
			return false;
		}
	}

	public boolean isKeyFrame() {
		return mIsKeyFrame;
	}

	public boolean isKeyFrame(int idx) {
		return Boolean.TRUE.equals(mIsKeyFrameMap.get(idx));
	}

	public boolean isNativeActive() {
		return mNativeActive;
	}

	/**
	 * The connectivity service is fetched once and cached in a static field; connected means an
	 * active network that is both available and connected.
	 */
	public boolean isNetworkConnected() {

		if (mConnectivityManager == null){
			mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		boolean isConnected = (activeNetwork != null &&
				activeNetwork.isAvailable() &&
				activeNetwork.isConnected());

		return isConnected;
	}

	/**
	 * True only for an existing directory with at least one entry; a missing path, an empty
	 * directory, or a plain file, for which listFiles gives null, all return false.
	 */
	public boolean isValidDirectory(String path)
    {
		File file = new File(path + "/");
		if (!file.exists()) {
			return false;
		} else {
			File[] flist = file.listFiles();
			if (flist != null && flist.length > 0) {
				return true;
			}
		}
		return false;
    }

	/**
	 * Shown only on devices with GPS hardware; the dialog cannot be cancelled by back or outside
	 * touches, so the user must pick a button, and the positive one calls startNativeActivity with
	 * "LOCATION_ENABLE". Back from those settings, onResume reports checkLocationServiceStateSignal.
	 */
	public void locationServiceAlertDialog(final String message)
	{
		PackageManager pm = this.getApplicationContext().getPackageManager();
		if (!pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
			return;
		}

		if (mInstance != null) {
			mInstance.runOnUiThread(new Runnable()
				{
					@Override
					public void run() {
						// Build the alert dialog
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CustomMainActivity.mInstance);
						dialogBuilder.setMessage(message);
						dialogBuilder.setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								m_locationSettingOpened = true;
								startNativeActivity("LOCATION_ENABLE", "", "");
							}
						});
						dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						dialogBuilder.setCancelable(false);
						AlertDialog dialog = dialogBuilder.create();
						dialog.show();
					}
				}
			);
		}
	}

	public void lockOrientation()
	{
	    // Each call overwrites the saved value, so a second call in a row stores the no-sensor
	    // mode set by the first.
	    mLastRequestedOrientation = CustomMainActivity.mInstance.getRequestedOrientation();
		CustomMainActivity.mInstance.setRequestedOrientation   (ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

    /**
     * Values for how a permission request was turned down; the shown code never reads them.
     */
    public enum PermissionDeny {
        None, DenyByBackClicked, DenyByOnNeverClicked, UNKNOWN
    }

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
            boolean isChannel, boolean silent, boolean update) {
        NotificationHelper.getInstance(context).showMessageNotification(title, guid, id, "", from, "", count, text, 0,
                "", "", "", isChannel ? 2 : (isGroup ? 1 : 0), true, !silent, !isChannel, false, false, "", update);
    }

    public void notifyMessageUploading(int id, int progress, String text) {
        NotificationHelper.getInstance(context).notifyMessageUploading(id, progress, text);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_USER_CONSENT && resultCode == RESULT_OK && data != null) {
            smsCodeReceivedSignal(data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE));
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
        if (intent != null && !intent.hasExtra(RELAUNCH_ID_EXTRA)) {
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
            if (extras != null)
                for (String key : extras.keySet())
                {
                    android.util.Log.e("NavaMessenger", "EXXXXXXXTRAAAAAAAAA" + key + " : " + (extras.get(key) != null ? extras.get(key) : "NULL"));
                    if ("mode".equals(key)) {
                        Object value = extras.get(key);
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
            if (requestCode == PERMISSION_MAX_VAL) {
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
        if (m_locationSettingOpened) {
            m_locationSettingOpened = false;
            checkLocationServiceStateSignal(checkLocationServiceStateForSignal());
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

        for (ContentObserver observer : new ContentObserver[] {mGalleryObserverExternal, mGalleryObserverInternal, mContactObserver}) {
            if (observer != null)
                getContentResolver().unregisterContentObserver(observer);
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

    /**
     * Maps one code to a permission name; an already-granted permission is reported at once,
     * otherwise the system is asked with the code itself as request code so the result callback
     * can tell which permission it answers. The title, text and button strings are not used here.
     */
    public void permissionRequest(int permission, String title, String text, String okBtn, String cancelBtn) {
        mPermissionRequested = true;
        mPermissionsRequestedString = "";
        mPermissionsRequested = permission;
        mPermissionsGranted = 0;

        // Codes are single bits so they line up with the mask bits tested in
        // permissionRequestBulk; code 0 means nothing to ask and reports 0 straight away.
        switch (mPermissionsRequested) {
            case 0:
                permissionGrantState(0);
                mPermissionRequested = false;
                return;

            case PERMISSION_GRANTED_CAMERA:
                mPermissionsRequestedString = Manifest.permission.CAMERA;
                break;

            case PERMISSION_GRANTED_MICROPHONE:
                mPermissionsRequestedString = Manifest.permission.RECORD_AUDIO;
                break;

            case PERMISSION_GRANTED_CONTACTS:
                mPermissionsRequestedString = Manifest.permission.WRITE_CONTACTS;
                break;

            case PERMISSION_GRANTED_LOCATION:
                mPermissionsRequestedString = Manifest.permission.ACCESS_FINE_LOCATION;
                break;

            case PERMISSION_GRANTED_PHONE:
                mPermissionsRequestedString = Manifest.permission.READ_PHONE_STATE;
                break;

            case PERMISSION_GRANTED_SMS:
                mPermissionsRequestedString = Manifest.permission.RECEIVE_SMS;
                break;

            case PERMISSION_GRANTED_STORAGE_READ:
                mPermissionsRequestedString = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;

            case PERMISSION_GRANTED_COARSE_LOCATION:
                mPermissionsRequestedString = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;

            case PERMISSION_GRANTED_CONTACTS_READ:
                mPermissionsRequestedString = Manifest.permission.READ_CONTACTS;
                break;

            case PERMISSION_GRANTED_CALL_PHONE:
                mPermissionsRequestedString = Manifest.permission.CALL_PHONE;
                break;

            case PERMISSION_GRANTED_AUDIO:
                mPermissionsRequestedString = Manifest.permission.READ_MEDIA_AUDIO;
                break;

            case PERMISSION_GRANTED_VIDEO:
                mPermissionsRequestedString = Manifest.permission.READ_MEDIA_VIDEO;
                break;

            case PERMISSION_GRANTED_IMAGE:
                mPermissionsRequestedString = Manifest.permission.READ_MEDIA_IMAGES;
                break;

            case PERMISSION_GRANTED_POST_NOTIFICATIONS:
                mPermissionsRequestedString = Manifest.permission.POST_NOTIFICATIONS;
                break;

            case PERMISSION_GRANTED_STORAGE_WRITE:
                mPermissionsRequestedString = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;

            case PERMISSION_GRANTED_BLUETOOTH:
                mPermissionsRequestedString = Manifest.permission.BLUETOOTH_CONNECT;
                break;

        }

        // Already granted: the granted value equals the requested code, for example 2 for
        // RECORD_AUDIO, and it is reported synchronously.
        if (ContextCompat.checkSelfPermission(this, mPermissionsRequestedString) == PackageManager.PERMISSION_GRANTED) {
            Log.d("NavaMessenger", "permissionRequest: GRANED " + mPermissionsRequestedString);
            mPermissionsGranted = mPermissionsRequested;

            permissionGrantState(mPermissionsGranted);
        }
        else {
            Log.d("NavaMessenger", "permissionRequest: GRANTING " + mPermissionsRequestedString);
            String[] _permission = {mPermissionsRequestedString};

            // The answer arrives later in the permission-result callback with requestCode equal to
            // the code, so mPermissionsGranted is still 0 when this method returns.
            ActivityCompat.requestPermissions(this, _permission, permission);
        }

        mPermissionRequested = false;
    }

    /**
     * Checks every bit of the mask, adds granted bits to mPermissionsGranted and collects the rest
     * into one system request under code 65537, which differs from every single-bit code used by
     * permissionRequest.
     */
    public void permissionRequestBulk(int permissions, String title, String text, String okBtn, String cancelBtn) {
        mPermissionRequested = true;
        mPermissionsGranted = 0;

        if(permissions == 0) {
            permissionGrantState(0);
            return;
        }

        ArrayList<String> _permissionsRemaining = new ArrayList<String>();

        // Each permission is one bit of the mask, up to 65536
        for(int i = 1; i < PERMISSION_MAX_VAL; i *= 2) {
            // i doubles from 1 to 65536, 17 steps, stopping at 131072. For example, mask 3 with
            // only bit 2 already granted makes mPermissionsGranted 2 and queues the name
            // mPermissions holds for bit 1.
            if((permissions & i) > 0) {
                if(ContextCompat.checkSelfPermission(this, mPermissions.get(i)) == PackageManager.PERMISSION_GRANTED) {
                    mPermissionsGranted += i;
                }
                else {
                    _permissionsRemaining.add(mPermissions.get(i));
                }
            }
        }

        // Everything in the mask is already granted, so the sum is reported without any dialog.
        if(_permissionsRemaining.size() == 0) {
            permissionGrantState(mPermissionsGranted);
        }
        else {
            // shouldShowRequestPermissionRationale is true for a permission the user has denied
            // before, so one such permission is enough to show the explanation first.
            Boolean _askPermission = false;

            for(int i = 0; i < _permissionsRemaining.size(); i++) {
                if(ActivityCompat.shouldShowRequestPermissionRationale(
                        this, _permissionsRemaining.get(i))) {
                    _askPermission = true;
                }
            }

            // The explanation appears only when a rationale applies and text is non-empty; the
            // boolean from showPermissionSettingsRequest decides between going on to the system
            // request and reporting 0 as a refusal.
            if (_askPermission && text != null && !text.isEmpty()) {
                if(showPermissionSettingsRequest(title, text, okBtn, cancelBtn)) {
                    ActivityCompat.requestPermissions(this, _permissionsRemaining.toArray(new String[_permissionsRemaining.size()]), PERMISSION_MAX_VAL);
                }
                else {
                    mPermissionsGranted = 0;
                    permissionGrantState(0);
                }
            } else {
                // No explanation is needed, so the remaining permissions go straight to the system
                // dialog.
                ActivityCompat.requestPermissions(this, _permissionsRemaining.toArray(new String[_permissionsRemaining.size()]), PERMISSION_MAX_VAL);
            }
        }

        mPermissionRequested = false;

    }

    /**
     * The pick and play helpers all hand an action name to startNativeActivity; the pickers pass
     * an empty extra key and value.
     */
    public void pickAudio() {
        startNativeActivity("PICK_AUDIO", "", "");
    }

    public void pickFile() {
        Log.d("NavaMessenger","pickFile()");
        startNativeActivity("PICK_FILE", "", "");
    }

    public void pickImage() {
        startNativeActivity("PICK_IMAGE", "", "");
    }

    public void pickVideo() {
        startNativeActivity("PICK_VIDEO", "", "");
    }

    /**
     * The file path travels as the EXTRA_FILE_PATH extra.
     */
    public void playAudio(String filePath) {
        startNativeActivity("PLAY_AUDIO", "EXTRA_FILE_PATH", filePath);
    }

    public void playAudio(byte[] name) {
        // Decoded with the platform default charset, which must yield the same key the player was
        // stored under; a player must already be registered for that name.
        String audio_name = new String(name);
        Log.d("NavaMessenger", "Audio Played.");
        mapAudioTrackObject.get(audio_name).playAT();
    }

    // playAudioFrame needs a unique name for AudioTrack Object
    public void playAudioFrame(byte[] pcm_data, int offset, int playbytesize, byte[] name) {
        // Decoded the same way as in playAudio(byte[]), so both methods resolve the same map key.
        String audio_name = new String(name);
        // The first frame after startup adopts its stream as the current one, so no stop and start
        // happens for it.
        if(m_OldAudio == ""){
            m_OldAudio = audio_name;
        }
        // Switching streams, for example frames for "a" then "b": the player for "a" is stopped
        // and the one for "b" started before the frame is written, so only one stream plays at a
        // time. Both names must be in the map.
        if(!m_OldAudio.equals(audio_name)) {
            mapAudioTrackObject.get(m_OldAudio).PCMFrameStop();
            mapAudioTrackObject.get(audio_name).playAT();
            m_OldAudio = audio_name;
        }
        // The frame is written only when a player exists for the name; offset and playbytesize
        // select the slice of pcm_data to play.
        if(mapAudioTrackObject.size()>0 && mapAudioTrackObject.get(audio_name)!=null) {
            mapAudioTrackObject.get(audio_name).PCMFramePlay(pcm_data, offset, playbytesize);
        }
    }

    /**
     * Releases any earlier hold player, loads hold.mp3 from the assets, sets it to loop and
     * prepares it asynchronously; what happens once it is ready is left to onHoldMusicPrepared.
     */
    public void playHoldMusic() {
        Log.d("NavaMessenger", "playHoldMusic() called");
        try {
            if (m_holdMusicPlayer != null) {
                Log.d("NavaMessenger", "Releasing existing MediaPlayer");
                try {
                    // stop() can throw when the player is not in a stoppable state; catching it
                    // here lets release() still run.
                    m_holdMusicPlayer.stop();
                } catch (Exception e) {
                    Log.w("NavaMessenger", "MediaPlayer stop failed: " + e.getMessage());
                }
                m_holdMusicPlayer.release();
                m_holdMusicPlayer = null;
            }
            Log.d("NavaMessenger", "Opening hold.mp3 from assets");
            AssetFileDescriptor afd = getAssets().openFd("hold.mp3");
            m_holdMusicPlayer = new MediaPlayer();
            Log.d("NavaMessenger", "Setting data source");
            // Assets are packed inside the APK, so the player reads only the byte range given by
            // the start offset and length of the descriptor.
            m_holdMusicPlayer.setDataSource(
                afd.getFileDescriptor(),
                afd.getStartOffset(),
                afd.getLength()
            );
            // setDataSource has already taken what it needs from the descriptor, so closing the
            // asset here does not stop playback.
            afd.close();
            Log.d("NavaMessenger", "Asset descriptor closed");
            m_holdMusicPlayer.setLooping(true);
            Log.d("NavaMessenger", "Looping enabled");
            m_holdMusicPlayer.setOnPreparedListener(mp -> onHoldMusicPrepared(mp));
            m_holdMusicPlayer.setOnErrorListener((mp, what, extra) -> onHoldMusicError(mp, what, extra));
            m_holdMusicPlayer.setOnCompletionListener(mp -> onHoldMusicCompleted(mp));
            Log.d("NavaMessenger", "Preparing MediaPlayer");
            // prepareAsync does not block the calling thread
            m_holdMusicPlayer.prepareAsync();
        } catch (IOException e) {
            // Failures are only logged; the caller gets no signal that hold music did not start.
            Log.e("NavaMessenger", "IOException while playing hold music", e);
        } catch (IllegalStateException e) {
            Log.e("NavaMessenger", "IllegalStateException in MediaPlayer", e);
        } catch (Exception e) {
            Log.e("NavaMessenger", "Unexpected error in playHoldMusic()", e);
        }
    }

    public void playOutputBuffer(byte[] pcm_data) {
        // Checks the static instance first; a null instance means the buffer is silently dropped.
        if(mAudioInputOutput != null) {
            mAudioInputOutput.playOutputBuffer(pcm_data);
        }
    }

    /**
     * Vibrates, then builds, prepares and starts a looping player synchronously under the class
     * lock. prepare() blocks until the source is ready, and any exception is swallowed, leaving
     * mIsRingtonePlaying unchanged.
     */
    public void playRingtone(String ringtone) {
        synchronized (CustomMainActivity.class) {
            try {
                vibratePhone();
                if (m_ringtonePlayer != null)
                    m_ringtonePlayer.release();
                m_ringtonePlayer = new MediaPlayer();
                m_ringtonePlayer.setLooping(true);
                m_ringtonePlayer.setAudioAttributes(m_audioAttributes);
                m_ringtonePlayer.setDataSource(context, Uri.parse(ringtone));
                m_ringtonePlayer.prepare();
                m_ringtonePlayer.start();
                mIsRingtonePlaying = true;
            } catch (Exception te) {

            }
        }
    }

    /**
     * type is passed to ToneGenerator as is and duration as milliseconds; an existing
     * generator is stopped first so the new tone replaces one still sounding.
     */
    public void playTone(int type, int duration) {
        Log.d("NavaMessenger","playTone " + type);
        if(mToneGenerator == null) {
            AudioManager audiomanager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int vol = 100;

            // Tone 16 always plays at full volume, others follow the call volume
            if(type != 16) {

                int maxVolume = audiomanager.getStreamMaxVolume(
                        AudioManager.STREAM_VOICE_CALL);
                int currentVolume = audiomanager.getStreamVolume(
                        AudioManager.STREAM_VOICE_CALL);

                // The float cast avoids integer division: current 3 of max 5 gives 0.6, so vol
                // becomes 60; in int arithmetic 3/5 would be 0.
                float percentage = (float) currentVolume / maxVolume;
                vol = (int) (percentage * 100);
            }

            mToneGenerator = new ToneGenerator(
                    AudioManager.STREAM_VOICE_CALL, vol);

        }
        else {
            mToneGenerator.stopTone();
        }

        if(mToneGenerator != null) {
            mToneGenerator.startTone(type, duration);
        }
    }

    public void playVideo(String filePath) {
        startNativeActivity("PLAY_VIDEO", "EXTRA_FILE_PATH", filePath);
    }

    /**
     * On API 29 and later, when destPath is not used, type 6 is copied as a video and type 7 as
     * audio through pending MediaStore entries, and any other type is decoded and re-encoded as a
     * JPEG into Pictures, with destPath as the display name. The media scan of sourcePath at the
     * end runs on every call.
     */
    public void refreshAndroidGallery(String sourcePath, String destPath, int type, boolean useDestPath) {
        if (!useDestPath && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri items = null;
            ContentValues itemContentValues;
            if (type == 6) {
                itemContentValues = new ContentValues();
                itemContentValues.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                itemContentValues.put(MediaStore.Video.VideoColumns.TITLE, destPath);
                itemContentValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, destPath);
                itemContentValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                itemContentValues.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, System.currentTimeMillis());
                // A pending entry stays hidden from other apps while its bytes are written; the
                // flag is cleared after the copy.
                itemContentValues.put(MediaStore.Video.VideoColumns.IS_PENDING, 1);
                ContentResolver resolver = this.context.getContentResolver();
                Uri collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                items = resolver.insert(collection, itemContentValues);

                try {
                    ParcelFileDescriptor pdf = this.context.getContentResolver().openFileDescriptor(items, "w");
                    FileOutputStream fos = new FileOutputStream(pdf.getFileDescriptor());
                    FileInputStream fis = new FileInputStream(sourcePath);
                    // Copies in 8 KB chunks until read returns -1 at end of file.
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = fis.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    fos.close();
                    fis.close();
                    pdf.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (type == 7) {
                itemContentValues = new ContentValues();

                itemContentValues.put(MediaStore.Audio.AudioColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
                itemContentValues.put(MediaStore.Audio.AudioColumns.TITLE, destPath);
                itemContentValues.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, destPath);
                itemContentValues.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/mp3");
                itemContentValues.put(MediaStore.Audio.AudioColumns.DATE_MODIFIED, System.currentTimeMillis());
                // Marked pending for the same reason as the video entry.
                itemContentValues.put(MediaStore.Audio.AudioColumns.IS_PENDING, 1);
                ContentResolver resolver = this.context.getContentResolver();
                Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                items = resolver.insert(collection, itemContentValues);

                try {
                    ParcelFileDescriptor pdf = this.context.getContentResolver().openFileDescriptor(items, "w");
                    FileOutputStream fos = new FileOutputStream(pdf.getFileDescriptor());
                    FileInputStream fis = new FileInputStream(sourcePath);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = fis.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    fos.close();
                    fis.close();
                    pdf.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Every other type is decoded to a bitmap and always re-encoded as JPEG at quality
                // 95, whatever the source format; this entry is not marked pending.
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                int quality = 95;

                Bitmap bmp = BitmapFactory.decodeFile(sourcePath);
                ContentValues contentValues = new ContentValues();
                contentValues.put(android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME, destPath);
                contentValues.put(android.provider.MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(android.provider.MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                ContentResolver contentResolver = context.getContentResolver();
                Uri imageUri = null;
                try {
                    imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                    if (imageUri == null) throw new IOException("Failed to create new MediaStore record.");

                    try (OutputStream fos = contentResolver.openOutputStream(imageUri)){
                        if (fos == null) throw new IOException("Failed to open output stream.");

                        // A source that does not decode, or compress reporting failure by returning
                        // false, is turned into an IOException so the catch below removes the entry.
                        if (bmp == null || !bmp.compress(compressFormat, quality, fos))
                            throw new IOException("Failed to save bitmap.");
                    }
                } catch (IOException e) {
                    if (imageUri != null) {
                        // Don't leave an orphan entry in the MediaStore
                        contentResolver.delete(imageUri, null, null);
                    }
                }
            }

            // Only the video and audio entries were inserted as pending
            if (type == 6 || type == 7) {
                // Setting IS_PENDING back to 0 publishes the entry created in the video or audio
                // branch.
                itemContentValues = new ContentValues();
                itemContentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                this.context.getContentResolver().update(items, itemContentValues, null, null);
            }
        }

        // The completion callback is empty, so the scan result is not used.
        MediaScannerConnection.scanFile(this.context, new String[]{sourcePath}, null, new MediaScannerConnection.OnScanCompletedListener(){
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });

    }

    /**
     * Does nothing when Google Play services is unavailable; otherwise starts SMS user consent and
     * registers a receiver for SMS_RETRIEVED_ACTION whose success intent is launched with request
     * code 5421, so its result arrives in onActivityResult under that code.
     */
    public void registerSmsBroadcastReceiver() {
        if (!isGooglePlayServicesAvailable()) {
            return;
        }

        startSmsUserConsent();
        mSmsBroadcastReceiver = new SmsBroadcastReceiver();
        mSmsBroadcastReceiver.mSmsBroadcastReceiverListener = new SmsBroadcastReceiver.SmsBroadcastReceiverListener() {
            @Override
            public void onSuccess(Intent intent) {
                startActivityForResult(intent, REQ_USER_CONSENT);
            }

            @Override
            public void onFailure() {
            }
        };

        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Only a sender holding SmsRetriever.SEND_PERMISSION (Play services) is delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and later use the registerReceiver overload that takes a receiver flags
            // argument.
            registerReceiver(mSmsBroadcastReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mSmsBroadcastReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        }
    }

    /**
     * Records a pending relaunch in shared preferences, starts RelaunchActivity with the same id,
     * then waits for confirmation; the static flag makes further calls return early while a
     * relaunch is in progress.
     */
    public void relaunchApp() {
        if (sRelaunchInProgress) {
            Log.w("NavaMessenger", "logout.relaunch.duplicate_ignored pid=" + Process.myPid());
            return;
        }

        sRelaunchInProgress = true;

        long requestedAtMs = System.currentTimeMillis();
        String relaunchId = UUID.randomUUID().toString();
        String reason = RELAUNCH_REASON_USER_LOGOUT;
        SharedPreferences prefs = getSharedPreferences(RELAUNCH_PREFS, MODE_PRIVATE | MODE_MULTI_PROCESS);

        // commit() writes synchronously, so the record is saved before the relaunch activity
        // starts.
        prefs.edit()
            .putString(RELAUNCH_ID, relaunchId)
            .putString(RELAUNCH_STATE, RELAUNCH_STATE_PENDING)
            .putLong(RELAUNCH_REQUESTED_AT, requestedAtMs)
            .putInt(RELAUNCH_OLD_PID, Process.myPid())
            .commit();

        Intent intent = new Intent(this, RelaunchActivity.class);
        intent.putExtra(RELAUNCH_ID_EXTRA, relaunchId);
        intent.putExtra(RELAUNCH_REASON_EXTRA, reason);
        intent.putExtra(RELAUNCH_REQUESTED_AT_EXTRA, requestedAtMs);
        // NEW_TASK starts the activity in its own task, CLEAR_TOP removes activities above an
        // existing instance, and NO_ANIMATION together with overridePendingTransition(0, 0)
        // suppresses the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        try {
            startActivity(intent);
            overridePendingTransition(0, 0);
            Log.i(
                "NavaMessenger",
                "logout.relaunch.handoff_started id=" + relaunchId
                    + " pid=" + Process.myPid()
                    + " activity=" + getClass().getName()
                    + " api=" + Build.VERSION.SDK_INT);
        } catch (Exception e) {
            // Clearing the record and the guard lets a later call try the relaunch again.
            prefs.edit().clear().apply();
            sRelaunchInProgress = false;
            Log.e("NavaMessenger", "logout.relaunch.failed id=" + relaunchId + " stage=activity-start", e);
            return;
        }

        // Reached only when startActivity returned without throwing.
        awaitRelaunchConfirmation(relaunchId, requestedAtMs);
    }

    public void removeAllNotifications() {
        NotificationHelper.getInstance(context).cancelNotification();
    }

    public void removeAllNotificationsId() {
        NotificationHelper.getInstance(context).removeAllNotificationsId();
    }

    public void removeNotification(int inst) {
        NotificationHelper.getInstance(context).cancelNotificationId(inst, -1);
    }

    public void removeNotificationsFor(int notificationId, int instance) {
        NotificationHelper.getInstance(context).removeNotificationsFor(notificationId, instance, "");
    }

    /**
     * Releases the single shared encoder when one is set.
     */
    public void releaseVideoMediaEncoder() {
        if (mVideoMediaCodecEncoder != null) {
            mVideoMediaCodecEncoder.release();
        }
    }

    /**
     * Releases the encoder for id and removes it so a later lookup returns null; an unknown id is
     * ignored.
     */
    public void releaseVideoMediaEncoder(int id) {
        MediaCodecVideoEncoder entry = mVideoMediaCodecEncoderMap.get(id);
        if (entry != null) {
            entry.release();
            mVideoMediaCodecEncoderMap.remove(id);
        }
    }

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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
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

    public void setIncomingCallIsInProgress(boolean inProgress) {
        Log.d("NavaMessenger","setIncomingCallIsInProgress: "+String.valueOf(inProgress));
        mIsIncomingCallInProgressAtClient = inProgress;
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
    public boolean shouldShowRequestPermissionRationale(int permissionCode) {
        mPermissionsRequestedString = getPermissionString(permissionCode);
        boolean showRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionsRequestedString);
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
        NotificationHelper.getInstance(context).showInCallNotification(subject, address, callType, address, 1,
                subject, "", "oto", true, "");
    }

    public void showMusicNotification(final String trackName,
                                      final String albumName,
                                      final String albumArtFilePath,
                                      final boolean isPlaying,
                                      final boolean isShuffleEnabled,
                                      final boolean isLoopEnabled) {
        NotificationHelper.getInstance(context).showMusicNotification(trackName, albumName, albumArtFilePath,
                false, isPlaying, false);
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
        ActivityCompat.requestPermissions(this, new String[]{mPermissionsRequestedString}, requestCode);
    }

    /**
     * Every audio start and stop entry point hands its work to runCallAudio and always returns
     * true, whatever the outcome of the queued action.
     */
    public boolean startAudioPlaying() {
        runCallAudio(ActionRunnable.START_AUDIO_PLAYING);
        return true;
    }


    public boolean startAudioRecording() {
        runCallAudio(() -> startAudioRecordingNow());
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
        startFloatingWidgetService(FloatingWidgetService.INTENT_EXTRA_TYPE_START_CALL_TIMER);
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
        runCallAudio(ActionRunnable.STOP_AUDIO_PLAYING);
        return true;
    }

    public boolean stopAudioRecording() {
        runCallAudio(() -> stopAudioRecordingNow());
        return true;

    }

    public void stopCallForegroundService() {
        if (CallUtility.isServiceRunning(this, CallService.class)) {
            stopService(new Intent(context, CallService.class));
        }
    }

    public void stopCallTimer() {
        startFloatingWidgetService(FloatingWidgetService.INTENT_EXTRA_TYPE_STOP_CALL_TIMER);
        context.stopService(new Intent(context, FloatingWidgetService.class));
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
        Intent intent = new Intent(context, FloatingWidgetService.class);
        intent.putExtra(FloatingWidgetService.INTENT_EXTRA_STREAM, username);
        intent.putExtra(FloatingWidgetService.INTENT_EXTRA_PROFPIC, "");
        intent.putExtra(FloatingWidgetService.INTENT_EXTRA_TITLE, username);
        intent.putExtra(FloatingWidgetService.INTENT_EXTRA_TEXT, "");
        context.startService(intent);
        startFloatingWidgetService(FloatingWidgetService.INTENT_EXTRA_TYPE_START_FLOATING_STREAM_WIDGET);
    }

    public void streamFloatingWidgetStop(int close) {
        startFloatingWidgetService(FloatingWidgetService.INTENT_EXTRA_TYPE_STOP_FLOATING_STREAM_WIDGET);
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
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        CustomMainActivity.mInstance.setShowWhenLocked(false);
                        CustomMainActivity.mInstance.setTurnScreenOn(false);
                        Log.d("NavaMessenger", "turnOffFlags allwork Done");
                    }
                }
            });
        }
    }

    /**
     * The toggle runs turnOnCallModeTask through runCallAudio like the other call audio actions.
     */
    public void turnOnCallMode(final boolean activate) {
        runCallAudio(() -> turnOnCallModeTask(activate));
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
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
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
            CustomMainActivity.this.turnOnSpeakerTask(isOn);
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
    public void vibrate(int milliseconds) {
        Context context = getApplicationContext();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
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
        startCallWorkerForeground();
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
