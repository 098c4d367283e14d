/*
 * Checks three triggers that bring CallService back: the alarm set by CallServiceScheduler, the
 * boot-completed broadcast and the connectivity broadcast. Each must start CallService once the
 * main looper has run.
 */
package org.elletor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceRestartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void assertCallServiceStarted() {
        // Broadcasts and pending intents are handled on the main looper, so it is idled before
        // reading the next started service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void alarmBootAndNetworkChangeStartCallService() throws Exception {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Schedules the alarm 5 seconds ahead; the test fires its PendingIntent itself instead of
        // waiting.
        CallServiceScheduler.scheduleCallService(app, System.currentTimeMillis() + 5000);
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        assertCallServiceStarted();

        CallServiceScheduler.cancelCallService(app);
        // After cancelling, no alarm is left scheduled.
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertCallServiceStarted();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertCallServiceStarted();
    }
}
