/*
 * Reacts to any broadcast it receives by starting CallService in the foreground; the intent it
 * sends has no action, so the service runs onCreate and then returns from onStartCommand without
 * doing anything else.
 */
package org.elletor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public class AutostartReceiver extends BroadcastReceiver{

    /**
     * Starts CallService again once the device has booted.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        ContextCompat.startForegroundService(context, new Intent(context, CallService.class));
    }
}
