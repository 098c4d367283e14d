package org.qtproject.example.navamessenger;

import a4.b_2;
import a4.i_2;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseArray;
import android.view.Window;
import android.widget.Toast;
import android.window.SplashScreenView;

import com.google.android.gms.internal.gtm.j6_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.scottyab.rootbeer.RootBeerNative;

import f8.j0_2;

import i3.e_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.internal.r_2;

import calls.AudioFocusHelper;
import calls.CallWatcher;

import org.qtproject.qt5.android.bindings.QtActivity;
import org.elletor.call.CallNotification;
import org.elletor.live.AudioPlayPCMFrame;
import org.elletor.live.MediaCodecAudioDecoderNavaTV;
import org.elletor.live.MediaCodecVideoDecoderNavaTV;
import org.elletor.voip.AudioInputOutput;
import org.elletor.voip.BluetoothManager;
import org.elletor.voip.MediaCodecAudioEncoder;
import org.elletor.voip.MediaCodecVideoDecoder;
import org.elletor.voip.MediaCodecVideoEncoder;

import p4.a0;
import p4.f_2;
import p4.g_2;
import p4.j_2;
import p4.l;

public class CustomMainActivity extends QtActivity implements SensorEventListener
{
    private static FirebaseAnalytics mFirebaseAnalytics;
    public static final String TAG = "NavaMessenger";

    private static final int REQ_USER_CONSENT = 5421;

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
    private static PowerManager.WakeLock mProximityWakeLock = null;
    private static PowerManager.WakeLock mWakeLock = null;
    public static boolean mLoadFinished = false;

    public static boolean mOnBackPressed =  false;

    public static boolean mStartedFromFireBase = false;

    public static CustomMainActivity mInstance = null;
    public static volatile boolean sQtStarted = false;
  private static Rect mKeyboardRectangle;
  public static int mPermissionsGranted;
    private static boolean mObserveGlobalLayoutChange = false;
    private static boolean mMusicMode = false;
    private static int mLastRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

    public static boolean mAppIsRunningInBackGround = true;
    public static  boolean AppIsInRealBackground = false;

    public GooglePlayStoreUpdateDownloader googlePlayStoreUpdateDownloader;

    private CallNotification mCallNotification;

    private MusicIntentReceiver mMusicIntentReceiver;

  public static Window mWindow;

  public static boolean mPermissionRequested = false;

  private static volatile AudioInputOutput mAudioInputOutput = null;

  private static final ExecutorService sCallAudioExecutor = Executors.newSingleThreadExecutor();

  private static ToneGenerator mToneGenerator = null;

  private static ConnectivityManager mConnectivityManager = null;

  private static AlarmReceiver mAlarmReceiver = null;
  private static BroadcastReceiver mIdleReceiver = null;

    public static boolean mDeleteAfterCompress = false;

    public static boolean mNativeActive = false;
    public static TimerTask mTimerTask = null;
    public static Timer mTimer = null;
  private static Vibrator m_vibrator;
  private static MediaPlayer m_ringtonePlayer;
  private static MediaPlayer m_holdMusicPlayer;
  private static boolean sRelaunchInProgress = false;

  public SmsBroadcastReceiver mSmsBroadcastReceiver;

  // Application context
  public static Context context = null;

  // Keyboard handling
  public static int mKeyboardHeight = 0;
  public static boolean mKeyboardIsActive = false;

    // Permission handling
    public static int mPermissionsRequested;
    public static String mPermissionsRequestedString;
    public static boolean mNeedPermissionIntent = false;

  // Proximity handling
  private static float mObjectDistance = -1;

  private static MediaCodecVideoEncoder mVideoMediaCodecEncoder = null;
  private static MediaCodecVideoDecoder mVideoMediaCodecDecoder = null;
  private static boolean mIsKeyFrame = false;

  public static HashMap <Integer,MediaCodecVideoEncoder> mVideoMediaCodecEncoderMap = new HashMap <Integer,MediaCodecVideoEncoder> ();
  public static HashMap <Integer,Boolean> mIsKeyFrameMap = new HashMap <Integer,Boolean> ();

  public static HashMap <Integer,MediaCodecVideoDecoder> mVideoMediaCodecDecoderMap = new HashMap <Integer,MediaCodecVideoDecoder> ();

  public static Map<String, MediaCodecAudioDecoderNavaTV> mapAudioObjectDecode = new HashMap<String, MediaCodecAudioDecoderNavaTV>();
  public static Map<String, MediaCodecVideoDecoderNavaTV> mapVideoObjectDecode = new HashMap<String, MediaCodecVideoDecoderNavaTV>();
  public static Map<String, AudioPlayPCMFrame> mapAudioTrackObject = new HashMap<String, AudioPlayPCMFrame>();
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

  public enum HeadsetState {
    UNPLUGGED,
    PLUGGED,
    UNKNOWNSTATE
  }
  private static HeadsetState headsetState = HeadsetState.UNPLUGGED;

  public class ContactContentObserver extends ContentObserver {
    public ContactContentObserver(Handler handler) {
      super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
      super.onChange(selfChange);
      synchronizeRoster();
    }
  }

  private static boolean mIsScreenOff = false;

  private static int mSystemBarColor = 0;
  private static boolean mSystemBarLightIcons = true;
  private static int mNavigationBarColor = 0;
  private static boolean mNavigationBarLight = true;
  private static boolean mCallBarsActive = false;
  private static int mSavedSystemBarColor = 0;
  private static boolean mSavedSystemBarLightIcons = true;
  private static final String SIGNATURE = "wxN522U/7HtKEjybuFin4Wq2PtckJkvfF8X4QdXETlI=";

  private SplashScreenView mSystemSplashScreenView = null;
  private boolean mStartupSplashReleaseRequested = false;
  private String mRelaunchVisualCorrelationId = null;
  private boolean mRelaunchVisualFrameConfirmed = false;
  private boolean callInvite = false;
  private boolean isJustCreated = false;
  private boolean mSkipNext = false;
  public String mInputText = "";
  public int m_mode = 0;
  private boolean mAllowRestart = false;
  private boolean m_settingOpened = false;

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
    b_2 client = new b_2(this /* context */);
    // Builds and submits the user consent request
    r_2.a_2 builder = new r_2.a_2<>(null);
    builder.a = new i_2(client, null);
    builder.c = new i3.d[]{a4.c_2.a};
    builder.d = 1568;
    j_2 task = client.d(1, builder.a());
    a0 taskImpl = (a0) task;
    Executor executor = l.a;
    taskImpl.f(executor, new g_2<Void>() {
      @Override
      public void onSuccess(Void aVoid) {
      }
    });
    taskImpl.d(executor, new f_2() {
      @Override
      public void onFailure(Exception e) {
      }
    });
  }

  private boolean mSinglePermissionRequsted = false;

  private boolean mIsIncomingCallInProgressAtClient = false;

  private boolean mOnlyDrawerClosedAtClient = false;

  private boolean mIsIncomingCallAnsweredFromService = false;

  private boolean mIsRingtonePlaying = false;

  private boolean mIsAppForgrounded = false;


  private boolean m_hasRecordFocus = false;
  private final AudioManager.OnAudioFocusChangeListener m_recordFocusListener = new AudioManager.OnAudioFocusChangeListener() {
    @Override
    public void onAudioFocusChange(int changed) {

    }

  };


  private void turnOnCallModeNow(boolean value) {

    AudioManager audioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    if (value == true)
    {
      audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
        m_callFocus.audioManager.requestAudioFocus(m_callFocus.focusRequest);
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
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (focusRequest = m_callFocus.focusRequest) != null)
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

        final i7.a_2 rootBeer = new i7.a_2(context);
        result = rootBeer.b(new ArrayList<>(Arrays.asList(j6_2.c)))
                || rootBeer.b(new ArrayList<>(Arrays.asList(j6_2.d)))
                || rootBeer.a("su")
                || rootBeer.a("busybox");
        if (!result) {
            int counter = 0;

            //Heuristic Check
            Map<String, String> keys = new HashMap<>();
            keys.put("ro.debuggable", "1");
            keys.put("ro.secure", "0");

            try {
                Process process = Runtime.getRuntime().exec("getprop");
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
                                    j0_2.Y(key + " = " + badValue + " detected!");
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
                try {
                    Process process = Runtime.getRuntime().exec("mount");
                    InputStream inputstream = process.getInputStream();
                    String propval = null;
                    if (inputstream != null) {
                        propval = new Scanner(inputstream).useDelimiter("\\A").next();
                    }
                    if (propval != null) {
                        String[] lines = propval.split("\n");

                        for (String line : lines) {
                            String[] args = line.split(" ");
                            if (args.length < 6) {
                                j0_2.x("Error formatting mount line: " + line);
                                continue;
                            }

                            String mountPoint = args[2];
                            String mountOptions = args[5];

                            for (String path : j6_2.f) {
                                if (mountPoint.equalsIgnoreCase(path)) {
                                    mountOptions = mountOptions.replace("(", "").replace(")", "");
                                    String[] results = mountOptions.split(",");
                                    for (String option : results) {
                                        if (option.equalsIgnoreCase("rw")) {
                                            j0_2.Y(path + " path is mounted with rw permissions! " + line);
                                            result = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException | NoSuchElementException ex) {
                    ex.printStackTrace();
                }

                if (!result) {
                    // Check Build.TAGS
                    String buildTags = android.os.Build.TAGS;
                    result = (buildTags != null && buildTags.contains("test-keys"));
                }

                if (!result) {
                    // Check "which su" for root binary 'su' file
                    Process process = null;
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
                        if (!RootBeerNative.a) {
                            j0_2.x("We could not load the native library to test for root");
                            nativeCheck = false;
                        } else {
                            String[] paths = j6_2.y();
                            String[] suPaths = new String[paths.length];
                            for (int i = 0; i < suPaths.length; ++i) {
                                suPaths[i] = paths[i] + "su";
                            }

                            try {
                                rootBeerNative.setLogDebugMessages(rootBeer.b);
                                nativeCheck = rootBeerNative.checkForRoot(suPaths) > 0;
                            } catch (UnsatisfiedLinkError e) {
                                // We failed to load the library
                                nativeCheck = false;
                            }
                        }

                        if (!nativeCheck) {
                            result = !rootBeer.a("magisk");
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

  private ContactContentObserver mObserver = null;

  public void compressVideo(final int actionId, final String inputVideoPath, String outputVideoPath) {

    m8.a_2.b_2 listener =
        new m8.a_2.b_2() {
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
      if (m8.a_2.b == null) {
        synchronized (m8.a_2.class) {
          if (m8.a_2.b == null) {
            m8.a_2.b = new m8.a_2();
          }
        }
      }
        m8.a_2.b.a(inputVideo.getAbsolutePath(), outVideo.getAbsolutePath(),  new j6_2(), listener);
    } catch (IOException e) {
    }
    try {
      Thread.currentThread().sleep(500);
    } catch (InterruptedException e) {
    }
    if(mDeleteAfterCompress) {
      File file = new File(inputVideoPath);
      file.delete();
      mDeleteAfterCompress=false;
    }
  }

  public boolean isGooglePlayServicesAvailable() {
    e_2 googleApiAvailability = e_2.d;
    int status = googleApiAvailability.b(this, i3.f_2.a);
    if (status != 0) {
      return false;
    }
    return true;
  }

}
