/*
 * Starts OngoingCallService with a call id, caller and text, and checks that the foreground
 * notification shows them and that the foreground service type it uses is declared in the
 * manifest. It then sends the notification's decline action back to the service and expects a
 * native hangup and a self-stop.
 */
package org.elletor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import navatel.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class OngoingCallServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationShowsTheCallAndItsDeclineHangsUpNatively() throws Exception {
        NativeCalls.clear();
        Intent start = new Intent(app, OngoingCallService.class).setAction("START_SERVICE")
                .putExtra("call_id", "call-7").putExtra("caller_name", "Bob")
                .putExtra("caller_avatar", "").putExtra("content_text", "00:12");
        ServiceController<OngoingCallService> controller =
                Robolectric.buildService(OngoingCallService.class, start).create().startCommand(0, 1);

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("Bob", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("00:12", notification.extras.getString(Notification.EXTRA_TEXT));
        // Reads the foreground service type declared in the manifest for OngoingCallService.
        int declared = app.getPackageManager()
                .getServiceInfo(new ComponentName(app, OngoingCallService.class), 0).getForegroundServiceType();
        int started = controller.get().getForegroundServiceType();
        // The started type must be a subset of the declared bits. For declared 0b0110 and started
        // 0b0100, 0b0100 & 0b0110 gives 0b0100 and passes; a started bit missing from the manifest
        // would be cleared and fail.
        assertEquals(started, declared & started);

        Intent decline = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        controller.withIntent(decline).startCommand(0, 2);
        assertEquals("call-7", NativeCalls.calls("OngoingCallService.hangupCall").get(0).args[0]);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
