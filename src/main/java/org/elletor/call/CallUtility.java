package org.elletor.call;

import android.app.ActivityManager;
import android.content.Context;

import java.util.regex.Pattern;

public class CallUtility {

    private static final Pattern UUID_PATTERN =
            Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    /**
     * True when a service of this app with the class's name is running.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a caller id in the 8-4-4-4-12 hex form; any other id is a phone number.
     */
    public static boolean isUuid(String value) {
        return value != null && UUID_PATTERN.matcher(value.trim()).matches();
    }

    /**
     * The push's call_type as the incoming-call screen shows it.
     */
    public static String convertPureCallTypeToDisplayOne(String callType) {
        if (callType != null && callType.toLowerCase().contains("video")) {
            return "Video call";
        }
        return "Audio call";
    }
}
