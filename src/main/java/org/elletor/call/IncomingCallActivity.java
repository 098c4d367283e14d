/*
 * Shows a full-screen incoming-call screen that can appear over the lock screen and turn the
 * display on. onCreate reads the caller name, call id, call type and avatar file path from the
 * launch intent, fills the layout with them, and starts looping pulse animations around the answer
 * and decline buttons. Answering opens CustomMainActivity with the call id and stops
 * IncomingCallService. Declining sends ACTION_DECLINE_CALL to that service. Both then close the
 * screen. The live screen is held in a static field from onCreate to onDestroy, and onNewIntent
 * logs new extras without changing what is shown.
 */
package org.elletor.call;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;

import java.io.File;

import org.qtproject.example.navamessenger.CustomMainActivity;
import org.qtproject.example.navamessenger.R;
import org.elletor.service.IncomingCallService;

public class IncomingCallActivity extends AppCompatActivity {

    private static final String TAG = "IncomingCallActivity";

    /**
     * Comes from the "call_id" extra and is null if the extra or the intent is missing;
     * handleAnswer forwards it unchanged as the "ID" extra.
     */
    private String mCallId;
    private String mCallerName;
    private String mCallType;

    /**
     * A filesystem path, not a URI; onCreate loads it only when a file exists at that path.
     */
    private String mCallerAvatar;

    /**
     * Points at the current screen between onCreate and onDestroy and is null otherwise, so any
     * reader must check for null.
     */
    public static IncomingCallActivity instance = null;

    private void handleAnswer() {
        Log.d(TAG, "handleAnswer() clicked");

        Intent intent = new Intent(this, CustomMainActivity.class);

        intent.putExtra("SERVICE", "incoming_call");
        intent.putExtra("ACTION", "answer");
        intent.putExtra("ID", mCallId);

        // CLEAR_TOP with SINGLE_TOP makes an existing CustomMainActivity at the top of its task
        // receive this intent through onNewIntent instead of being recreated. NEW_TASK lets the
        // start succeed even when no task holds the main screen yet.
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_SINGLE_TOP |
            Intent.FLAG_ACTIVITY_CLEAR_TOP |
            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        );

        startActivity(intent);

        // Arrêter le service d'appel entrant
        Context appContext = getApplicationContext();
        // The service is stopped only after the answer intent has been started, so the main screen
        // is already on its way before the ringing service goes away.
        appContext.stopService(new Intent(appContext, IncomingCallService.class));

        finish();
    }

    private void handleDecline() {
        Log.d(TAG, "handleDecline() clicked");

        // Déléguer le refus de l'appel au service
        Context appContext = getApplicationContext();
        Intent intent = new Intent(appContext, IncomingCallService.class);
        intent.setAction("ACTION_DECLINE_CALL");
        // The service is started rather than stopped, so the decline is carried out by the service
        // itself. Android requires a service started this way to call startForeground soon after
        // it starts.
        appContext.startForegroundService(intent);

        finish();
    }

    /**
     * Clic sur le bouton de réponse
     * Délègue au même handleAnswer()
     */
    private void handleAnswerClick(View view) {
        handleAnswer();
    }

    /**
     * Clic sur le bouton de refus
     * Délègue au même handleDecline()
     */
    private void handleDeclineClick(View view) {
        handleDecline();
    }

    /**
     * Loops until the screen is destroyed. Each 1200 ms cycle grows the ring from 1x to 1.8x while
     * fading it from opaque to transparent. The end listener then starts the next cycle.
     */
    private void startPulse(final View ring) {
        // The previous cycle ended at alpha 0, so alpha is reset before the new cycle begins.
        ring.setAlpha(1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ring, View.SCALE_X, 1f, 1.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ring, View.SCALE_Y, 1f, 1.8f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ring, View.ALPHA, 1f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, alpha);
        set.setDuration(1200);
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each cycle ends at scale 1.8 and alpha 0. Scale is reset here and alpha at the
                // start of the next cycle, so every cycle runs from 1x opaque to 1.8x transparent.
                ring.setScaleX(1f);
                ring.setScaleY(1f);
                // Without this check the listener would keep restarting the animation on a view
                // whose activity is already gone.
                if (!isDestroyed()) {
                    startPulse(ring);
                }
            }
        });

        set.start();
    }

    @Override
    public void finish() {
        Log.d(TAG, "finish() called");
        super.finish();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        super.onBackPressed();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        Log.d(TAG, "onCreate() called");

        Intent intent = getIntent();
        if (intent != null) {
            mCallerName = intent.getStringExtra("caller_name");
            mCallId = intent.getStringExtra("call_id");
            mCallType = intent.getStringExtra("call_type");
            mCallerAvatar = intent.getStringExtra("caller_avatar");

            Log.d(TAG, "Intent received");
            Log.d(TAG, "caller_name: " + mCallerName);
            Log.d(TAG, "call_id: " + mCallId);
            Log.d(TAG, "flags: " + intent.getFlags());
            Log.d(TAG, "action: " + intent.getAction());
        } else {
            Log.e(TAG, "Intent is NULL \u274c");
        }

        // Afficher par-dessus l'écran de verrouillage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            Log.d(TAG, "Using setShowWhenLocked + setTurnScreenOn");
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            Log.d(TAG, "Using legacy window flags");
            getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            );
        }

        // The layout stretches behind the status bar, which the next line makes transparent, so
        // the call screen fills the whole display.
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        getWindow().setStatusBarColor(Color.TRANSPARENT);

        getWindow().setNavigationBarColor(
            getResources().getColor(
                R.color.blackShadow,
                null
            )
        );

        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_incoming_call);

        ShapeableImageView callerImageView =
            findViewById(R.id.avatarImage);

        // If there is no path or no file at it, the image view keeps whatever the layout defines.
        if (mCallerAvatar != null) {
            File fileAvatar = new File(mCallerAvatar);

            if (fileAvatar.exists()) {
                callerImageView.setImageURI(
                    Uri.fromFile(fileAvatar)
                );
            }
        }

        TextView callerName = findViewById(R.id.callerNameTextView);
        // A null name or type from a missing extra is shown as empty text.
        callerName.setText(mCallerName);

        TextView callTypeText = findViewById(R.id.callTypeTextView);
        callTypeText.setText(mCallType);

        FloatingActionButton answerButton = findViewById(R.id.answerButton);
        FloatingActionButton declineButton = findViewById(R.id.declineButton);

        answerButton.setOnClickListener(view -> handleAnswerClick(view));
        declineButton.setOnClickListener(view -> handleDeclineClick(view));

        // The two rings pulse on separate, unsynchronised loops, each 1200 ms per cycle.
        startPulse(findViewById(R.id.answerPulseRing));
        startPulse(findViewById(R.id.declinePulseRing));

        Log.d(TAG, "UI initialized");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Clearing the field stops the static reference from keeping the destroyed activity alive.
        instance = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // getIntent still returns the original intent, and the caller fields keep their first
        // values.
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent() called");

        if (intent != null) {
            Log.d(TAG, "New intent caller_name: " + intent.getStringExtra("caller_name"));
            Log.d(TAG, "New intent call_id: " + intent.getStringExtra("call_id"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");
    }
}
