package compat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts a service from a receiver: as a foreground service from O on, where background starts
 * are refused, and as a plain service before.
 */
public class ServiceStarter {

    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
