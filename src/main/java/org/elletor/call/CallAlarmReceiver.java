/*
 * Starts CallService as a foreground service each time the alarm fires, whatever the intent
 * carries.
 */
package org.elletor.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import org.elletor.service.CallService;

/**
 * The alarm that CallServiceScheduler and the main activity set: starts CallService.
 */
public class CallAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("CallAlarmReceiver", "starting call service");
        // On Android 8 and later, CallService must call startForeground soon after this, or the
        // system stops it.
        ContextCompat.startForegroundService(context, new Intent(context, CallService.class));
    }
}
