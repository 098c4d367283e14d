/*
 * Bridges a restart after logout, using the "logout_relaunch" shared preferences as a
 * cross-process handshake. onCreate and onNewIntent validate the request in installRequest and
 * then show an opaque view. On its first pre-draw, confirmBridgeFrame writes "handoff-confirmed"
 * and pollForOldProcessExit waits for state "old-exiting" and for the recorded old pid to stay
 * gone for 500 ms. It then starts CustomMainActivity, and pollForMainConfirmation waits for
 * "main-created" before finishing and removing the task. Each phase polls every 100 ms on the main
 * handler within a 10 s deadline, and a timeout or launch failure clears the preferences.
 */
package org.qtproject.example.navamessenger;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.util.List;

public final class RelaunchActivity extends Activity {
    /**
     * Wall-clock age limit for a request. A request made 31 000 ms ago gives 31000 > 30000 and is
     * rejected.
     */
    private static final long MARKER_TTL_MS = 30L * 1000L;
    /**
     * Deadline per polling phase, measured separately from each phase's start.
     */
    private static final long TIMEOUT_MS = 10L * 1000L;
    private static final String ACTION_LOGOUT_RELAUNCH =
        "org.qtproject.example.navamessenger.action.LOGOUT_RELAUNCH";
    private static final String TAG = "ChatClient";

    /**
     * Every poll is posted here, so clearing it in onNewIntent and onDestroy stops all pending
     * work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean bridgeFrameReady;
    private boolean mainLaunchStarted;
    private boolean oldProcessConfirmed;
    /**
     * Null means there is no valid request. Each poll compares it with the id captured when the
     * poll started.
     */
    private String correlationId;
    /**
     * Zero means the old process has not yet been seen missing. Otherwise it holds the
     * elapsedRealtime of the first missing check.
     */
    private long oldProcessAbsentSince;
    /**
     * Wall-clock milliseconds, taken from the intent or else from the "requested-at" preference.
     */
    private long requestedAt;
    private long startedAt;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startedAt = SystemClock.elapsedRealtime();
        installRequest(getIntent());
        // A rejected request has already called finish(), so the bridge view is not installed.
        if (correlationId == null) {
            return;
        }

        installBridgeSurface();
    }

    /**
     * Runs at most once per request. commit() writes synchronously, so "handoff-confirmed" is
     * stored before polling for the old process starts.
     */
    private void confirmBridgeFrame() {
        if (oldProcessConfirmed) {
            return;
        }

        oldProcessConfirmed = true;
        getSharedPreferences("logout_relaunch", Context.MODE_MULTI_PROCESS)
            .edit()
            .putString("state", "handoff-confirmed")
            .commit();
        Log.i(TAG, "logout.relauncher.first_frame id=" + correlationId
                + " pid=" + android.os.Process.myPid()
                + " elapsedMs=" + (SystemClock.elapsedRealtime() - startedAt));
        Log.i(TAG, "logout.relaunch.handoff_confirmed id=" + correlationId
                + " pid=" + android.os.Process.myPid());
        pollForOldProcessExit();
    }

    private void installBridgeSurface() {
        View bridge = new View(this);
        bridge.setBackgroundResource(R.drawable.relaunch_bridge);
        setContentView(bridge);
        Log.i(TAG, "logout.relauncher.window_installed id=" + correlationId
                + " pid=" + android.os.Process.myPid()
                + " background=opaque");
        logGeometry("window_installed");
        // The listener removes itself after the first pre-draw, and the flag guards against a
        // second call within the same pass.
        bridge.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!bridgeFrameReady) {
                    bridgeFrameReady = true;
                    bridge.getViewTreeObserver().removeOnPreDrawListener(this);
                    Log.i(TAG, "logout.relauncher.first_predraw id=" + correlationId
                            + " pid=" + android.os.Process.myPid()
                            + " elapsedMs=" + (SystemClock.elapsedRealtime() - startedAt)
                            + " background=opaque");
                    // Posting defers the handshake until after the current draw pass rather than
                    // running it inside the pass.
                    bridge.post(RelaunchActivity.this::confirmBridgeFrame);
                }
                // Returning true lets the frame draw.
                return true;
            }
        });
        // Zero resources disable the window transition, so the bridge appears without animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Accepts only reason "UserRequestedLogout", an id of at least 16 characters, and a positive
     * request time no older than MARKER_TTL_MS. Any failure clears the whole preferences file,
     * nulls correlationId and finishes.
     */
    private void installRequest(Intent intent) {
        startedAt = SystemClock.elapsedRealtime();
        correlationId = intent.getStringExtra("org.qtproject.example.navamessenger.RELAUNCH_ID");
        final String reason = intent.getStringExtra("org.qtproject.example.navamessenger.RELAUNCH_REASON");
        requestedAt = intent.getLongExtra("relaunch-requested-at", 0);
        if (requestedAt <= 0) {
            requestedAt = getSharedPreferences("logout_relaunch", Context.MODE_MULTI_PROCESS)
                .getLong("requested-at", 0);
        }
        if (!"UserRequestedLogout".equals(reason)
                || correlationId == null
                || correlationId.length() < 16
                || requestedAt <= 0
                || System.currentTimeMillis() - requestedAt > MARKER_TTL_MS) {
            getSharedPreferences("logout_relaunch", Context.MODE_MULTI_PROCESS).edit().clear().apply();
            Log.w(TAG, "logout.relaunch.stale_marker_cleared id=" + correlationId
                    + " pid=" + android.os.Process.myPid()
                    + " reason=intent-invalid");
            correlationId = null;
            finish();
            return;
        }
        Log.i(TAG, "logout.relauncher.created id=" + correlationId
                + " pid=" + android.os.Process.myPid()
                + " process=:relauncher");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so logGeometry reports the new request's flags and action.
        setIntent(intent);
        // All phase state is reset before validating the new request, so polls of the previous
        // request cannot act on it.
        handler.removeCallbacksAndMessages(null);
        oldProcessConfirmed = false;
        mainLaunchStarted = false;
        bridgeFrameReady = false;
        oldProcessAbsentSince = 0;
        Log.i(TAG, "logout.relauncher.reused_process pid=" + android.os.Process.myPid());
        installRequest(intent);
        if (correlationId == null) {
            return;
        }
        installBridgeSurface();
    }

    @Override
    public void onResume() {
        super.onResume();
        logGeometry("resumed");
        Log.i(TAG, "logout.relauncher.resumed id=" + correlationId
                + " pid=" + android.os.Process.myPid());
    }

    private void logGeometry(String stage) {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        final View decor = getWindow().getDecorView();
        Log.i(TAG, "logout.relauncher.geometry stage=" + stage
                + " id=" + correlationId
                + " display=" + metrics.widthPixels + "x" + metrics.heightPixels
                + " decor=" + decor.getWidth() + "x" + decor.getHeight()
                + " attrs=" + attrs.width + "x" + attrs.height
                + " gravity=" + attrs.gravity
                + " format=" + attrs.format
                + " task=" + getTaskId()
                + " flags=" + getIntent().getFlags()
                + " action=" + getIntent().getAction());
    }

    /**
     * A pid of zero or below means none was recorded, which counts as not running. A missing
     * ActivityManager or process list counts as running, so the caller keeps waiting rather than
     * assuming the process exited.
     */
    private boolean isProcessRunning(long pid) {
        if (pid <= 0) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (activityManager == null) {
            return true;
        }

        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process != null && process.pid == pid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every 100 ms checks for the current id with state "main-created", then clears the
     * preferences and removes the task. It gives up the same way, with an error log, once 10 s
     * pass.
     */
    private void pollForMainConfirmation() {
        final long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        final String phaseId = correlationId;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A newer request replaced correlationId, so this chain stops without reposting.
                if (!phaseId.equals(correlationId)) {
                    return;
                }
                SharedPreferences prefs = getSharedPreferences(
                    "logout_relaunch",
                    Context.MODE_MULTI_PROCESS
                );
                if (correlationId.equals(prefs.getString("id", ""))
                        && "main-created".equals(prefs.getString("state", ""))) {
                    Log.i(TAG, "logout.relauncher_finished id=" + correlationId
                            + " pid=" + android.os.Process.myPid());
                    prefs.edit().clear().apply();
                    finishAndRemoveTask();
                    overridePendingTransition(0, 0);
                    return;
                }
                if (System.currentTimeMillis() >= deadline) {
                    prefs.edit().clear().apply();
                    Log.e(TAG, "logout.relaunch.timeout id=" + correlationId
                            + " stage=main-start pid=" + android.os.Process.myPid());
                    finishAndRemoveTask();
                    return;
                }
                handler.postDelayed(this, 100L);
            }
        }, 100L);
    }

    /**
     * Adds one more 100 ms delay before confirmation polling starts, so its first check runs about
     * 200 ms after launch.
     */
    private void pollForMainProcess() {
        handler.postDelayed(
            () -> pollForMainConfirmationOf(RelaunchActivity.this),
            100L
        );
    }

    public static void pollForMainConfirmationOf(RelaunchActivity activity) {
        activity.pollForMainConfirmation();
    }

    /**
     * Waits while the preferences hold this id with state "old-exiting" and the main activity is
     * not yet launched. A state that never reaches "old-exiting" simply keeps polling until the 10
     * s timeout.
     */
    private void pollForOldProcessExit() {
        final long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        final String phaseId = correlationId;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!phaseId.equals(correlationId)) {
                    return;
                }

                SharedPreferences prefs = getSharedPreferences(
                    "logout_relaunch",
                    Context.MODE_MULTI_PROCESS
                );
                if (correlationId.equals(prefs.getString("id", ""))
                        && "old-exiting".equals(prefs.getString("state", ""))
                        && !mainLaunchStarted
                        && System.currentTimeMillis() < deadline) {
                    // The old pid is stored as an int, and zero when absent, which isRunning
                    // treats as already gone.
                    long oldPid = prefs.getInt("old-pid", 0);
                    // A pid seen again resets the absence timer, so only an unbroken 500 ms gap
                    // counts.
                    if (isProcessRunning(oldPid)) {
                        oldProcessAbsentSince = 0;
                        handler.postDelayed(this, 100L);
                        return;
                    }

                    long now = SystemClock.elapsedRealtime();
                    if (oldProcessAbsentSince == 0) {
                        oldProcessAbsentSince = now;
                    }
                    // For example, if the pid is first missing at 1000 ms, the checks at 1100 to
                    // 1400 keep waiting, and the check at 1500 gives 500 and proceeds.
                    if (now - oldProcessAbsentSince < 500L) {
                        handler.postDelayed(this, 100L);
                        return;
                    }

                    Log.i(TAG, "logout.old_process_exit_after_bridge id=" + correlationId
                            + " oldPid=" + oldPid
                            + " elapsedMs=" + (now - startedAt));
                    // A failed launch has already cleared the preferences and called finish()
                    // before the confirmation poll is scheduled.
                    startMainActivity();
                    pollForMainProcess();
                    return;
                }

                // Once the launch has started, this chain hands over to confirmation polling
                // instead of repeating the launch.
                if (mainLaunchStarted) {
                    pollForMainConfirmation();
                    return;
                }

                if (System.currentTimeMillis() >= deadline) {
                    prefs.edit().clear().apply();
                    Log.e(TAG, "logout.relaunch.timeout id=" + correlationId
                            + " stage=old-process-exit pid=" + android.os.Process.myPid());
                    finishAndRemoveTask();
                    overridePendingTransition(0, 0);
                    return;
                }
                handler.postDelayed(this, 100L);
            }
        }, 100L);
    }

    /**
     * Checks the explicit component first; if it cannot be resolved, getActivityInfo throws and
     * the failure path runs. NEW_TASK with CLEAR_TASK starts the main activity in a fresh task.
     */
    private void startMainActivity() {
        Intent intent = new Intent();
        intent.setAction(ACTION_LOGOUT_RELAUNCH);
        intent.setComponent(new ComponentName(
            getPackageName(),
            "org.qtproject.example.navamessenger.CustomMainActivity"
        ));
        intent.putExtra("org.qtproject.example.navamessenger.RELAUNCH_ID", correlationId);
        intent.putExtra(
            "org.qtproject.example.navamessenger.RELAUNCH_REASON",
            "UserRequestedLogout"
        );
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
        );
        intent.setSourceBounds(null);
        try {
            getPackageManager().getActivityInfo(intent.getComponent(), 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
            // Set only after startActivity returned without throwing.
            mainLaunchStarted = true;
            Log.i(TAG, "logout.relaunch.activity_resolved id=" + correlationId
                    + " pid=" + android.os.Process.myPid()
                    + " activity=" + intent.getComponent().getClassName());
        } catch (Exception activityError) {
            Log.e(TAG, "logout.relaunch.failed id=" + correlationId
                            + " stage=launcher-start",
                        activityError);
            getSharedPreferences(
                "logout_relaunch",
                Context.MODE_MULTI_PROCESS
            ).edit().clear().apply();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the posted polls stops them from running against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
