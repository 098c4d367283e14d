/*
 * Runs the messenger's Android activity around the Qt runtime. onCreate resets process-wide static
 * flags, checks the app's signature and device state, and wires system events to native Qt
 * callbacks declared as static native methods: network changes, phone call state, screen-off,
 * Doze, and contact and gallery changes. Static fields such as mInstance, context and m_callFocus
 * are filled in onCreate, so playRingtone, shareOut and turnOnRingtoneMode depend on it having run
 * first. A separate relaunch flow records its progress in the multi-process "logout_relaunch"
 * preferences under the keys "state" and "id".
 */
package org.qtproject.example.navamessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import calls.AudioFocusHelper;
import calls.CallStateCallback;
import calls.CallWatcher;

import o0.k0_2;
import o0.l0_2;

import org.qtproject.qt5.android.bindings.QtActivity;
import org.elletor.net.NetworkMonitor;
import org.elletor.utils.ExceptionHandler;
import org.elletor.voip.BluetoothManager;

/**
 * Also listens for sensor events; the proximity sensor is looked up in onCreate.
 */
public class CustomMainActivity extends QtActivity implements SensorEventListener {
    /**
     * Static handle to the live activity, set twice in onCreate; it outlives the activity, so it
     * still points at the last created one until onCreate runs again.
     */
    public static CustomMainActivity mInstance = null;
    private static SensorManager mSensorManager = null;
    private static Sensor mProximitySensor = null;
    public static Window mWindow;
    /**
     * Application context, not the activity, so holding it statically does not pin the activity.
     */
    public static Context context = null;
    private AudioAttributes m_audioAttributes;
    private static PowerManager.WakeLock mProximityWakeLock = null;
    private static PowerManager.WakeLock mWakeLock = null;
    private AudioFocusHelper m_callFocus;
    public static boolean mLoadFinished = false;
    private MusicIntentReceiver mMusicIntentReceiver;
    public static boolean mOnBackPressed = false;
    public static boolean mStartedFromFireBase = false;
    public static volatile boolean sQtStarted = false;
    /**
     * Starts out true and is reset to true by every onCreate, together with the other static
     * flags.
     */
    public static boolean mAppIsRunningInBackGround = true;
    public static boolean AppIsInRealBackground = false;
    private static AlarmReceiver mAlarmReceiver = null;
    /**
     * Read by the network callback: while the app is not foregrounded, network changes are
     * reported only when this is true.
     */
    private boolean mIsIncomingCallInProgressAtClient = false;
    private static FirebaseAnalytics mFirebaseAnalytics;

    private static BroadcastReceiver mIdleReceiver = null;
    public static boolean mNativeActive = false;
    private boolean mIsAppForgrounded = false;
    private boolean m_settingOpened = false;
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
    public class ContactContentObserver extends ContentObserver {
        public ContactContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange, null);
        }

        /**
         * This overload is where roster sync is triggered; super.onChange(selfChange) only runs
         * the base no-op.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            synchronizeRoster();
        }
    }

    private ContactContentObserver mObserver = null;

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

                // A new player is created on each call; it loops until it is stopped, and it takes
                // its ring attributes from m_callFocus, which onCreate builds.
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
        Uri uri = FileProvider.a(appContext, authority, 0).b(newFile);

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
                // From API 26 the prebuilt focusRequest from AudioFocusHelper is used; older
                // releases fall back to the stream-based legacy request on STREAM_RING.
                m_callFocus.audioManager.requestAudioFocus(m_callFocus.focusRequest);
            } else {
                m_callFocus.audioManager.requestAudioFocus(null, AudioManager.STREAM_RING,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
            }
        }else{
            if (audioManager.getMode() == AudioManager.MODE_RINGTONE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AudioFocusRequest request = m_callFocus.focusRequest;
                    if (request != null) {
                        m_callFocus.audioManager.abandonAudioFocusRequest(request);
                        // The early return keeps the legacy abandon below from also running; if
                        // focusRequest is null on API 26+, control falls through to the legacy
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
        if (Build.VERSION.SDK_INT >= 31) {
            getSplashScreen().setOnExitAnimationListener(splashScreenView -> onSplashScreenExit(splashScreenView));
        }

        Log.d("NavaMessenger", "onCreate");

        // These are statics that survive the activity being recreated in the same process, so each
        // onCreate clears what the previous instance left behind.
        m_settingOpened = false;
        mOnBackPressed = false;
        mLoadFinished = false;
        mStartedFromFireBase = false;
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
        mPermissions.put(0x00000001, android.Manifest.permission.CAMERA);
        mPermissions.put(0x00010000, android.Manifest.permission.BLUETOOTH_CONNECT);
        mPermissions.put(0x00000004, android.Manifest.permission.WRITE_CONTACTS);
        mPermissions.put(0x00000008, android.Manifest.permission.ACCESS_FINE_LOCATION);
        mPermissions.put(0x00000100, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        mPermissions.put(0x00000002, android.Manifest.permission.RECORD_AUDIO);
        mPermissions.put(0x00000010, android.Manifest.permission.READ_PHONE_STATE);
        mPermissions.put(0x00000020, android.Manifest.permission.RECEIVE_SMS);
        mPermissions.put(0x00000040, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        mPermissions.put(0x00008000, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mPermissions.put(0x00000200, android.Manifest.permission.READ_CONTACTS);
        mPermissions.put(0x00000800, android.Manifest.permission.READ_MEDIA_AUDIO);
        mPermissions.put(0x00001000, android.Manifest.permission.READ_MEDIA_VIDEO);
        mPermissions.put(0x00002000, android.Manifest.permission.READ_MEDIA_IMAGES);
        mPermissions.put(0x00004000, android.Manifest.permission.POST_NOTIFICATIONS);

        // This branch and the one before observeGlobalLayoutChange have opposite conditions, so
        // exactly one inset-handling path is set up per launch.
        if (isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("NavaMessenger", "phone is samsung!");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                l0_2.a(CustomMainActivity.mWindow, false);
            } else {
                k0_2.a(CustomMainActivity.mWindow, false);
            }
            // The content view handles the window insets itself through this callback
            RootViewDefCallback insetsCallback = new RootViewDefCallback(7, 8);
            o0.a0.u(getWindow().getDecorView().findViewById(android.R.id.content), insetsCallback);
            o0.a0.i_2.u(getWindow().getDecorView().findViewById(android.R.id.content), insetsCallback);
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
            this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, new GalleryObserverExternal());
        }catch (Exception e){Log.d("NavaMessenger", "GalleryObserverExternal exception");}

        try {
            this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, new GalleryObserverInternal());
        }catch (Exception e){Log.d("NavaMessenger", "GalleryObserverInternal exception");}

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mAlarmReceiver = new AlarmReceiver();
        // From Android 13 the overload with an explicit export flag is used; older releases use
        // the plain form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mAlarmReceiver, filter, Context.RECEIVER_EXPORTED);
        else registerReceiver(mAlarmReceiver, filter);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(mMusicActionReceiver, new IntentFilter("TRACKS_TRACKS"), Context.RECEIVER_EXPORTED);
        else registerReceiver(mMusicActionReceiver, new IntentFilter("TRACKS_TRACKS"));

        IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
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
            // Kept in mObserver, unlike the gallery observers, which are registered without
            // keeping a reference.
            mObserver = new ContactContentObserver(null);
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, mObserver);
        }catch (Exception e){Log.d("NavaMessenger", "ContactContentObserver exception");}

        MusicPlayer.getInstance(this);

        GooglePlayStoreUpdateDownloader.updateCustomActivity(this);
    }

    /**
     * Returns true only when the reply's status int is 0, after writing latitude into array[0] and
     * longitude into array[1]. array must hold at least two ints. On IOException it prints the
     * trace and returns false, leaving array unchanged.
     */
    private boolean RqsLocation(int iLac, int iCid, int[] array) {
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
            WriteData(outputStream, iLac, iCid);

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
     * Writes fixed header fields, then iLac and iCid as big-endian ints, then four zero ints.
     * flush matters because DataOutputStream may buffer.
     */
    private void WriteData(OutputStream out,int iLac,int iCid) throws IOException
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
        dataOutputStream.writeInt(iLac);
        dataOutputStream.writeInt(iCid);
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

    private static SparseArray<String> mPermissions;
    private CallWatcher m_callWatcher;

    public static native void answerCallByPush(String json);
    public static native void appSettingClosed();

    private static MediaPlayer m_ringtonePlayer;

    private boolean isJustCreated = false;

    private boolean mIsRingtonePlaying = false;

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
    private String mRelaunchVisualCorrelationId = null;
    private boolean mRelaunchVisualFrameConfirmed = false;
    private static boolean sRelaunchInProgress = false;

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
                getSharedPreferences("logout_relaunch", MODE_PRIVATE | MODE_MULTI_PROCESS).edit()
                        .putString("state", "main-created").commit();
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
     * Public static entry point that only delegates to startAudioPlayingTask.
     */
    public static void runStartAudioPlayingTask() {
        startAudioPlayingTask();
    }

    private void cancelPendingRelaunchForUserOpen() {
        SharedPreferences control = getSharedPreferences("logout_relaunch", MODE_PRIVATE | MODE_MULTI_PROCESS);
        String state = control.getString("state", "");
        // Acts only while a relaunch is "pending" or "handoff-confirmed"; any other state, or no
        // stored state, leaves everything unchanged.
        if (!"pending".equals(state) && !"handoff-confirmed".equals(state)) {
            return;
        }

        // The id is read before clear() removes every key, so the log below can still name it.
        String correlationId = control.getString("id", "");
        control.edit().clear().commit();
        sRelaunchInProgress = false;
        Log.i("NavaMessenger", "logout.relaunch.failed id=" + correlationId + " stage=user-open-cancelled");
    }
}
