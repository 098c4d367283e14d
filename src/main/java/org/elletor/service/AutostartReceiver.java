package org.elletor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutostartReceiver extends BroadcastReceiver{

    /**
     * Receives the broadcast but takes no action; nothing is started from here.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
