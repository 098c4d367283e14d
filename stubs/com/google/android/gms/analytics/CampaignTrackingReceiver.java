/* Stand-in for Google Analytics' CampaignTrackingReceiver: plain; registered caches whether it is registered. */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    public static Boolean registered;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
