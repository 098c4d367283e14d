package org.elletor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import compat.ServiceStarter;

public class AutostartReceiver extends BroadcastReceiver{

    /**
     * Starts CallService again once the device has booted.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        ServiceStarter.startService(context, new Intent(context, CallService.class));
    }
}
