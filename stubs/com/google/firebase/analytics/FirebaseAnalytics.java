/* Plain stand-in for Firebase Analytics, which the registry does not serve. */
package com.google.firebase.analytics;

import android.content.Context;

/**
 * Plain stand-in for Firebase Analytics (not served by the registry; the real one reports to
 * Google's servers). Only the member the app calls: one instance per process.
 */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }
}
