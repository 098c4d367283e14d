/*
 * Stand-in for Google Play services' SafetyNet entry point (com.google.android.gms.safetynet):
 * Google's attestation service can't be had here. Only the members the app calls.
 */
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient(context);
    }
}
