/*
 * Starts CallService as a foreground service on every broadcast it receives; the intent's action
 * is never checked.
 */
package org.elletor.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import org.elletor.service.CallService;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NetworkReceiver", "Network changed");
        Intent serviceIntent = new Intent(context, CallService.class);
        ContextCompat.startForegroundService(context, serviceIntent);
    }
}
