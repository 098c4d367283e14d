/*
 * Builds the three call notifications, each on its own channel: a low-importance watcher with a
 * Stop action, a high-importance full-screen incoming call with Decline and Answer, and a
 * low-importance ongoing call with Hang up. Each builder first creates its channel if it is
 * missing. It then returns the Notification for the caller to post or pass to startForeground.
 * Service actions go through servicePendingIntent, which targets foreground services on Android 8
 * and later. Distinct request codes keep the pending intents from replacing one another.
 */
package org.elletor.call;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.elletor.service.CallService;
import org.elletor.service.IncomingCallService;
import org.elletor.service.OngoingCallService;
import org.qtproject.example.navamessenger.CustomMainActivity;

/**
 * Builds the notifications of the call services: the call watcher of CallService, the
 * full-screen incoming call of IncomingCallService and the ongoing call of OngoingCallService.
 * Each channel is created before its first notification.
 */
public class CallNotification {
    private static final String CHANNEL_CALL_SERVICE = "call_service";
    private static final String CHANNEL_INCOMING_CALL = "incoming_call";
    private static final String CHANNEL_ONGOING_CALL = "ongoing_call";
    /**
     * FLAG_UPDATE_CURRENT refreshes the extras of a matching existing pending intent, so a new
     * call's id replaces the old one; FLAG_IMMUTABLE is required when targeting Android 12 and
     * later.
     */
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    private final Context mContext;

    public CallNotification(Context context) {
        mContext = context;
    }

    /**
     * The foreground notification of CallService; its action stops the service.
     */
    public Notification getCallWatcherNotification(String contentText) {
        // A channel is created only if absent, so the name and importance passed here take effect
        // only the first time.
        createChannel(CHANNEL_CALL_SERVICE, "Call service", NotificationManager.IMPORTANCE_LOW);
        Intent stop = new Intent(mContext, CallService.class);
        // The action marks this start request as a stop command rather than a plain start of
        // CallService.
        stop.setAction("ACTION_STOP_SERVICE");
        return new NotificationCompat.Builder(mContext, CHANNEL_CALL_SERVICE)
                .setSmallIcon(android.R.drawable.sym_action_call)
                .setContentTitle("Call service")
                .setContentText(contentText)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .addAction(0, "Stop", servicePendingIntent(stop, 0))
                .build();
    }

    /**
     * Opens IncomingCallActivity full screen with the caller; answer opens CustomMainActivity as
     * the call screen's Answer does, decline goes to IncomingCallService.
     */
    public Notification buildIncommingCallNotification(String callerName, String callType, String callId, String callerAvatar) {
        createChannel(CHANNEL_INCOMING_CALL, "Incoming calls", NotificationManager.IMPORTANCE_HIGH);

        Intent screen = new Intent(mContext, IncomingCallActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context; NO_USER_ACTION
        // suppresses the user-leaving callback of the activity the call screen covers.
        screen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        screen.putExtra("caller_name", callerName);
        screen.putExtra("call_id", callId);
        screen.putExtra("call_type", callType);
        screen.putExtra("caller_avatar", callerAvatar);
        // Request code 0 is also used by the watcher's Stop, but that is a service pending intent,
        // so the two stay distinct.
        PendingIntent screenIntent = PendingIntent.getActivity(mContext, 0, screen, FLAGS);

        Intent answer = new Intent(mContext, CustomMainActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a running CustomMainActivity and hands it these extras
        // through onNewIntent instead of stacking a second instance.
        answer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        answer.putExtra("SERVICE", "incoming_call");
        answer.putExtra("ACTION", "answer");
        answer.putExtra("ID", callId);
        Intent decline = new Intent(mContext, IncomingCallService.class);
        decline.setAction("ACTION_DECLINE_CALL");

        // One pending intent serves as both tap target and full-screen intent. A null avatar path
        // gives no large icon, and so does a file that cannot be decoded, since decodeFile then
        // returns null.
        return new NotificationCompat.Builder(mContext, CHANNEL_INCOMING_CALL)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setLargeIcon(callerAvatar == null ? null : BitmapFactory.decodeFile(callerAvatar))
                .setContentTitle(callerName)
                .setContentText(callType)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(true)
                .setContentIntent(screenIntent)
                .setFullScreenIntent(screenIntent, true)
                .addAction(0, "Decline", servicePendingIntent(decline, 1))
                .addAction(0, "Answer", PendingIntent.getActivity(mContext, 2, answer, FLAGS))
                .build();
    }

    /**
     * The foreground notification of OngoingCallService; its action hangs up this call.
     */
    public Notification buildOngoingCallNotification(String callId, String callerName, String callerAvatar, String contentText) {
        // Low importance keeps this persistent notification silent for the length of the call.
        createChannel(CHANNEL_ONGOING_CALL, "Ongoing call", NotificationManager.IMPORTANCE_LOW);
        Intent decline = new Intent(mContext, OngoingCallService.class);
        decline.setAction("ACTION_DECLINE_CALL");
        // The call id tells OngoingCallService which call to hang up; request code 3 keeps this
        // pending intent apart from Decline's code 1.
        decline.putExtra("call_id", callId);
        return new NotificationCompat.Builder(mContext, CHANNEL_ONGOING_CALL)
                .setSmallIcon(android.R.drawable.sym_action_call)
                .setLargeIcon(callerAvatar == null ? null : BitmapFactory.decodeFile(callerAvatar))
                .setContentTitle(callerName)
                .setContentText(contentText)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(true)
                .addAction(0, "Hang up", servicePendingIntent(decline, 3))
                .build();
    }

    private PendingIntent servicePendingIntent(Intent intent, int requestCode) {
        // getForegroundService exists from Android 8, where a service started from the background
        // must be a foreground service; older versions fall back to getService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(mContext, requestCode, intent, FLAGS);
        }
        return PendingIntent.getService(mContext, requestCode, intent, FLAGS);
    }

    private void createChannel(String id, String name, int importance) {
        // Channels exist only from Android 8; on older versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // An existing channel is left untouched; recreating it would not change its importance
        // anyway.
        if (manager != null && manager.getNotificationChannel(id) == null) {
            manager.createNotificationChannel(new NotificationChannel(id, name, importance));
        }
    }
}
