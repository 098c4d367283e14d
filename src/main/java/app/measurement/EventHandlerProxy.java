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
    public final void onEvent(String str, String str2, Bundle bundle, long j) {
        Parcel parcel = obtainParcel();
        parcel.writeString(str);
        parcel.writeString(str2);
        BundleUtil.writeBundle(parcel, bundle);
        parcel.writeLong(j);
        transactVoid(1, parcel);
    }

    @Override
    public final int getEventCount() {
        Parcel reply = transactAndRead(2, obtainParcel());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }



}
