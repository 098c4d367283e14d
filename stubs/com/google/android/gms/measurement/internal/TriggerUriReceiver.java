/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives TRIGGERS_AVAILABLE and asks for the trigger URIs. */
public final class TriggerUriReceiver extends BroadcastReceiver {
    public final MeasurementCore core;

    public TriggerUriReceiver(MeasurementCore core) {
        this.core = core;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        core.consentManager().requestTriggerUris();
    }
}
