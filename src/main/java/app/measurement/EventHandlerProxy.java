/*
 * Client-side binder proxy for EventHandler that turns each call into a Parcel transaction on the
 * wrapped IBinder.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import ipc.BaseProxy;

public final class EventHandlerProxy extends BaseProxy implements EventHandler {

    public EventHandlerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IEventHandlerProxy", 3);
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestamp) {
        Parcel parcel = obtainParcel();
        // Values are written as origin, name, params, timestamp; the receiving side must read them
        // in this same order for transaction code 1.
        parcel.writeString(origin);
        parcel.writeString(name);
        BundleUtil.writeBundle(parcel, params);
        parcel.writeLong(timestamp);
        transactVoid(1, parcel);
    }

    @Override
    public final int getEventCount() {
        Parcel reply = transactAndRead(2, obtainParcel());
        int count = reply.readInt();
        // The count is read before the reply Parcel is recycled, because a recycled Parcel can no
        // longer be read.
        reply.recycle();
        return count;
    }



}
