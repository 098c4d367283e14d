/*
 * Handles the broadcast from a notification's inline-reply action. For the "NOTIFICATION_SEND"
 * action it reads the reply text and dialog extras from RemoteInput results, then cancels the
 * notification through NotificationHelper. Intents with another action, with no action, or without
 * reply results change nothing.
 */
package org.qtproject.example.navamessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.RemoteInput;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationReceiver";
    private static final String NOTIFICATION_SEND_ACTION = "NOTIFICATION_SEND";
    private static final String REPLY_TAG               = "REPLY_TAG";


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (null == action)
            return;
        Log.w(TAG, "NotificationReceiver receiver onReceive:" + action);
        if (action.equals(NOTIFICATION_SEND_ACTION))
        {
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            // Null when the intent did not come from a RemoteInput action; the notification is
            // then left in place.
            if (remoteInput == null) {
                return;
            }
            String replyTxt = remoteInput.getString(REPLY_TAG);
            // -1 is the value read when the sender put no such extra.
            int dlgType = intent.getIntExtra("DIALOG_TYPE",-1);
            String jid =  intent.getStringExtra("JID");
            int participantId = intent.getIntExtra("PARTICIPANT_ID",-1);
            String messageXid =  intent.getStringExtra("MESSAGE_XID");
            NotificationHelper.getInstance(context).cancelNotification();
        }
    }
}
