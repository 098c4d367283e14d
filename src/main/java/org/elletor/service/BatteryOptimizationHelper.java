package org.elletor.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

/**
 * Opens the Xiaomi (MIUI) screens where the user lets the app start on its own and run in the
 * background, so the call service is not killed. Where the screen is missing, nothing opens.
 */
public class BatteryOptimizationHelper {

    public static void openXiaomiAutoStart(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        start(activity, intent);
    }

    public static void openXiaomiBattery(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.powerkeeper",
                "com.miui.powerkeeper.ui.hiddenapps.HiddenAppsConfigActivity"));
        intent.putExtra("package_name", activity.getPackageName());
        intent.putExtra("package_label", activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        start(activity, intent);
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.w("BatteryOptimization", "settings screen not found", e);
        }
    }
}
