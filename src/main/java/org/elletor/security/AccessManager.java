/*
 * Checks whether the app may show full-screen notification intents and opens the system page where
 * the user grants that access.
 */
package org.elletor.security;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

public class AccessManager {

    public static final String mTag = "AccessManager";

    public static boolean canUseFullScreenAlert(Context context){

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        boolean can = notificationManager.canUseFullScreenIntent();
        Log.d(mTag, "can use fullscreen alert: " + can);

        return can;
    }

    public static void openFullScreenAlertSettings(Context context){
        // The "package:" URI opens the settings page for this app only; FLAG_ACTIVITY_NEW_TASK
        // lets the call work from a Context that is not an Activity.
        Intent goToSettings = new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
        goToSettings.setData(Uri.parse("package:" + context.getPackageName()));
        goToSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(goToSettings);
    }

}
