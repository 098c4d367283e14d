package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;

/** Receives the result of a measurement call. */
public interface MeasurementCallback {
    void sendResult(Bundle result) throws RemoteException;
}
