/*
 * Sets or cancels a single exact wake-up alarm that broadcasts to CallAlarmReceiver. Both methods
 * build the same PendingIntent with request code 0, so a new schedule replaces the earlier alarm
 * and cancel removes it.
 */
package org.elletor.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.elletor.call.CallAlarmReceiver;

public class CallServiceScheduler {

    public static void scheduleCallService(Context context, long triggerAtMillis) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, CallAlarmReceiver.class);

        // From API 31 a mutability flag is required; FLAG_UPDATE_CURRENT keeps the existing
        // PendingIntent and updates its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT
        );
        int alarmType = AlarmManager.RTC_WAKEUP;
        // triggerAtMillis is wall-clock time in milliseconds since the epoch; the alarm wakes the
        // device and fires even in idle mode.
        alarmManager.setExactAndAllowWhileIdle(alarmType, triggerAtMillis, pendingIntent);
    }
    public static void cancelCallService(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CallAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT
        );
        alarmManager.cancel(pendingIntent);
    }
}
