/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.Objects;

import app.measurement.MeasurementCallback;

/** Utilities of the measurement service. */
public final class MeasurementUtils extends MeasurementComponent {
    public MeasurementUtils(MeasurementCore c) {
        super(c);
    }

    /** Sends a long result ("r") to the callback. */
    public void sendLongResult(MeasurementCallback callback, long value) {
        Bundle bundle = new Bundle();
        bundle.putLong("r", value);
        try {
            callback.sendResult(bundle);
        } catch (RemoteException e) {
            log().error.log("Error returning long value to wrapper", e);
        }
    }

    /** Hands an event to the app's receivers as a broadcast. */
    public void broadcastEvent(measurement.EventArgs event, Context context) {
        android.content.Intent intent = new android.content.Intent("com.google.android.gms.measurement.EVENT")
                .setPackage(context.getPackageName()).putExtra("name", event.name).putExtras(event.params);
        context.sendBroadcast(intent);
    }

    /** Trigger URIs need the ad services of API 30 and later. */
    public boolean supportsTriggerUris() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public boolean hasPermission(String permission) {
        return core.context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverRegistered(Context context) {
        try {
            context.getPackageManager().getReceiverInfo(
                    new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementReceiver"), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceRegistered(Context context) {
        try {
            context.getPackageManager().getServiceInfo(
                    new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the app ids changed against the stored ones (GMP id first, else the AdMob id). */
    public static boolean appIdsChanged(String gmpAppId, String storedGmpAppId, String admobAppId, String storedAdmobAppId) {
        if (!TextUtils.isEmpty(gmpAppId)) {
            return !TextUtils.isEmpty(storedGmpAppId) && !gmpAppId.equals(storedGmpAppId);
        }
        return !TextUtils.isEmpty(storedAdmobAppId) && !Objects.equals(admobAppId, storedAdmobAppId);
    }
}
