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

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.SigningInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.window.SplashScreenView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.core.content.ContextCompat;

import org.qtproject.qt5.android.bindings.QtActivity;
import org.elletor.service.BatteryOptimizationHelper;
import org.elletor.voip.AudioInputOutput;

public class CustomMainActivity extends QtActivity implements SensorEventListener {
    private static final String TAG = "NavaMessenger";
    /**
     * Static handle that the static entry points go through. releaseStartupSplash treats null as
     * nothing to do.
     */
    static public CustomMainActivity mInstance = null;
    private static Rect mKeyboardRectangle;
    /**
     * This field and mStartupSplashReleaseRequested form a handshake: the view can arrive before
     * or after the release request, and whichever comes second performs the removal.
     */
    private SplashScreenView mSystemSplashScreenView = null;
    private boolean mStartupSplashReleaseRequested = false;
    /**
     * Cleared only by the timeout branch of checkRelaunchConfirmation in the code here.
     */
    private static boolean sRelaunchInProgress = false;
    /**
     * Set only after confirmRelaunchIfRequested has accepted a valid relaunch marker.
     */
    private String mRelaunchVisualCorrelationId = null;
    /**
     * Volatile because the call-audio executor thread writes it, while other threads may read it.
     * Both stop methods reset it to null.
     */
    private static volatile AudioInputOutput mAudioInputOutput = null;
    /**
     * One worker thread, so call-audio tasks run one at a time in submission order and a create,
     * start or stop never overlaps another.
     */
    private static final ExecutorService sCallAudioExecutor = Executors.newSingleThreadExecutor();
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
    private static void createAudioInputOutputNow(int audioInputOutputMode, int sampleRateInHz, int sampleCount, int fileDescriptor, boolean recordAECEnabled, boolean recordNoiseSupressorEnabled, boolean playbackEchoCancellerEnabled) {
        if (mAudioInputOutput == null) {
            mAudioInputOutput = AudioInputOutput.createAudioInputOutput(audioInputOutputMode, sampleRateInHz, sampleCount, fileDescriptor, recordAECEnabled, recordNoiseSupressorEnabled, playbackEchoCancellerEnabled);
            return;
        }

        mAudioInputOutput.init(audioInputOutputMode, sampleRateInHz, sampleCount, fileDescriptor, recordAECEnabled, recordNoiseSupressorEnabled, playbackEchoCancellerEnabled);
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

    /**
     * Stopping either direction discards the shared object. A later start call for the other
     * direction finds null and does nothing until createAudioInputOutputNow runs again.
     */
    private static void stopAudioRecordingNow() {
        if (mAudioInputOutput != null) {
            mAudioInputOutput.stopRecording();
            mAudioInputOutput = null;
        }
    }

    private static void startAudioPlayingNow() {
        if (mAudioInputOutput != null) {
            mAudioInputOutput.startPlaying();
        }
    }

    private static void stopAudioPlayingNow() {
        if (mAudioInputOutput != null) {
            mAudioInputOutput.stopPlaying();
            mAudioInputOutput = null;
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
     * is cleared as stale.
     */
    private void confirmRelaunchIfRequested(Intent intent) {
        if (intent == null || !intent.hasExtra("org.qtproject.example.navamessenger.RELAUNCH_ID")) {
            return;
        }
        String relaunchId = intent.getStringExtra("org.qtproject.example.navamessenger.RELAUNCH_ID");
        String reason = intent.getStringExtra("org.qtproject.example.navamessenger.RELAUNCH_REASON");
        if (!"UserRequestedLogout".equals(reason) || relaunchId == null || relaunchId.length() < 16) {
            return;
        }

        // MODE_MULTI_PROCESS because the exiting process and the new one read and write the same
        // file.
        SharedPreferences prefs = getSharedPreferences("logout_relaunch", Context.MODE_MULTI_PROCESS);
        long requestedAt = prefs.getLong("requested-at", 0);
        boolean valid = relaunchId.equals(prefs.getString("id", ""))
                && "old-exiting".equals(prefs.getString("state", ""))
                && requestedAt > 0
                && System.currentTimeMillis() - requestedAt <= 30000L;
        if (!valid) {
            // Clearing every key stops a stale marker from validating some later launch.
            prefs.edit().clear().apply();
            Log.w(TAG, "logout.relaunch.stale_marker_cleared id=" + relaunchId
                    + " pid=" + Process.myPid());
            return;
        }

        // commit writes synchronously, so the new state is on disk before the visual-frame wait is
        // scheduled.
        prefs.edit().putString("state", "new-main-created").commit();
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
        SharedPreferences prefs = getSharedPreferences("logout_relaunch", Context.MODE_MULTI_PROCESS);
        boolean confirmed = relaunchId.equals(prefs.getString("id", ""))
                && "handoff-confirmed".equals(prefs.getString("state", ""));
        if (confirmed) {
            Log.i(TAG, "logout.relaunch.handoff_confirmed id=" + relaunchId
                    + " pid=" + Process.myPid());
            // Committed synchronously before the process is killed, so the new process can see
            // "old-exiting" when it validates the marker.
            prefs.edit().putString("state", "old-exiting").commit();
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
    private static boolean mObserveGlobalLayoutChange = false;
    public static Context context = null;

    /**
     * Returns the first child of the activity's content container, which is the view the app
     * placed there.
     */
    public static View getRootView(Activity context)
    {
        return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
    }

    static public int mKeyboardHeight = 0;
    static public boolean mKeyboardIsActive = false;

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
            try {
                return getBytes(getContentResolver().openInputStream(Uri.parse(uriString)));
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }
}
