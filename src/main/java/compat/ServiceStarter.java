package compat;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Starts a service from a receiver: as a foreground service from O on, where background starts
 * are refused, and as a plain service before.
 */
public class ServiceStarter {

    public static void startService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
