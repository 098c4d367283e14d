package org.qtproject.example.navamessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void smsReceiverHandsTheConsentIntentToItsListener() {
        final List<Object> results = new ArrayList<>();
        SmsBroadcastReceiver receiver = new SmsBroadcastReceiver();
        receiver.mSmsBroadcastReceiverListener = new SmsBroadcastReceiver.SmsBroadcastReceiverListener() {
            public void onSuccess(Intent intent) { results.add(intent); }
            public void onFailure() { results.add("timeout"); }
        };
        context.registerReceiver(receiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), Context.RECEIVER_EXPORTED);
        Intent consent = new Intent("consent");
        // The action arrives as a string of its own, as it does when read from a parcel.
        context.sendBroadcast(new Intent(new String(SmsRetriever.SMS_RETRIEVED_ACTION))
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent));
        context.sendBroadcast(new Intent(new String(SmsRetriever.SMS_RETRIEVED_ACTION))
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.TIMEOUT)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals("consent", ((Intent) results.get(0)).getAction());
        assertEquals("timeout", results.get(1));
    }

    private ActivityController<RelaunchActivity> relaunch(String id, long requestedAt) {
        SharedPreferences prefs = context.getSharedPreferences("logout_relaunch", Context.MODE_MULTI_PROCESS);
        prefs.edit().putString("id", id).putString("state", "pending")
                .putLong("requested-at", requestedAt).putInt("old-pid", Process.myPid()).commit();
        Intent intent = new Intent(context, RelaunchActivity.class)
                .putExtra("org.qtproject.example.navamessenger.RELAUNCH_ID", id)
                .putExtra("org.qtproject.example.navamessenger.RELAUNCH_REASON", "UserRequestedLogout")
                .putExtra("relaunch-requested-at", requestedAt);
        ActivityController<RelaunchActivity> controller =
                Robolectric.buildActivity(RelaunchActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void relaunchHandshakeTakesThePrefsFromPendingToConfirmed() {
        relaunch("0123456789abcdef-relaunch", System.currentTimeMillis());
        SharedPreferences prefs = context.getSharedPreferences("logout_relaunch", Context.MODE_MULTI_PROCESS);
        assertEquals("handoff-confirmed", prefs.getString("state", ""));
        assertEquals("0123456789abcdef-relaunch", prefs.getString("id", ""));
    }

    @Test
    public void staleRelaunchMarkerIsClearedAndTheBridgeFinishes() {
        ActivityController<RelaunchActivity> controller =
                relaunch("0123456789abcdef-relaunch", System.currentTimeMillis() - 60000L);
        SharedPreferences prefs = context.getSharedPreferences("logout_relaunch", Context.MODE_MULTI_PROCESS);
        assertNull(prefs.getString("state", null));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void musicButtonBroadcastBecomesTracksTracks() {
        final List<String> actions = new ArrayList<>();
        context.registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) { actions.add(intent.getStringExtra("actionName")); }
        }, new IntentFilter("TRACKS_TRACKS"), Context.RECEIVER_EXPORTED);
        new NotificationActionService().onReceive(context, new Intent(context, NotificationActionService.class)
                .setAction("actionNext"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, actions.size());
        assertEquals("actionNext", actions.get(0));
    }
}
