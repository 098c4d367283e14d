package org.qtproject.example.navamessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the music notification's Previous, play and Next buttons (their PendingIntents are
 * broadcasts) and passes the button on as the TRACKS_TRACKS broadcast that the activity's music
 * receiver reads, with the button's action as actionName.
 */
public class NotificationActionService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("TRACKS_TRACKS").putExtra("actionName", intent.getAction()));
    }
}
