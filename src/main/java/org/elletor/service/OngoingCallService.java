/*
 * Keeps a foreground notification up for a call in progress. START_SERVICE builds the notification
 * from the caller extras and starts the service in the foreground, with the microphone type from Q
 * on. ACTION_DECLINE_CALL passes the call id to the native hangupCall and stops the service, and
 * onDestroy removes the notification. The static block loads the native library when the class
 * loads, so hangupCall can resolve.
 */
package org.elletor.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import org.elletor.call.CallNotification;

public class OngoingCallService extends Service {
    private final String mTag = OngoingCallService.class.getSimpleName();
    /**
     * Notification id for this service's foreground notification; IncomingCallService uses 1003.
     */
    private final int CALL_NOTIFICATION_SERVICE_ID = 1005;
    private String mCallerName;
    private String mCallId;
    private String mContentText;
    private String mCallerAvatar;
    private CallNotification mCallNotification;

    public OngoingCallService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(mTag, "onCreate ongoing call service");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(mTag, "onDestroy ongoing call service");

        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(mTag, "Received start id " + startId + ": " + intent);

        // Recreated on every start command.
        mCallNotification = new CallNotification(this);

        String action = intent.getAction();

        if ("START_SERVICE".equals(action)) {
            mCallerName = intent.getStringExtra("caller_name");
            mCallId = intent.getStringExtra("call_id");
            mCallerAvatar = intent.getStringExtra("caller_avatar");
            mContentText = intent.getStringExtra("content_text");

            Notification notification = mCallNotification.buildOngoingCallNotification(mCallId, mCallerName, mCallerAvatar, mContentText);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The microphone foreground type on Q and later.
                startForeground(CALL_NOTIFICATION_SERVICE_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(CALL_NOTIFICATION_SERVICE_ID, notification);
            }
        }

        if ("ACTION_DECLINE_CALL".equals(action)) {
            // The call id comes from this intent, not from the stored mCallId.
            String callId = intent.getStringExtra("call_id");
            onHandleDecline(callId);
        }

        return START_NOT_STICKY;
    }

    private void onHandleDecline(String callId) {
        // Hangs up natively before stopSelf, whose onDestroy removes the notification.
        hangupCall(callId);
        stopSelf();
    }

    /* Exposes JNI interfaces */
    public native void hangupCall(String callId);

    // Load the main JNI library for the device ABI
    static {
        String abi = Build.SUPPORTED_ABIS[0];

        // The first supported ABI decides: the arm64 library when it contains "arm64" or lacks
        // "armeabi". So "arm64-v8a" loads Navatel_arm64-v8a and "armeabi-v7a" loads
        // Navatel_armeabi-v7a.
        if (abi.contains("arm64") || !abi.contains("armeabi")) {
            System.loadLibrary("Navatel_arm64-v8a");
        } else {
            System.loadLibrary("Navatel_armeabi-v7a");
        }
    }
}
