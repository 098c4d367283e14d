/*
 * Declares a broadcast receiver type that accepts broadcasts and takes no action on them.
 */
package org.qtproject.example.navamessenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MetrixReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intentionally does nothing.
    }
}
