/*
 * Abstract base for a queued API call holding an int code fixed at construction; subclasses run it
 * on a ClientConnection, report failure as a Status or an Exception, and can register with a
 * CallbackTracker.
 */
package api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ApiMethodBase {

    public final int statusCode;

    public ApiMethodBase(int statusCode) {
        this.statusCode = statusCode;
    }

    public abstract void setStatusError(Status status);

    public abstract void setException(Exception e);

    public abstract void runTask(ClientConnection<?> connection) throws DeadObjectException;

    public abstract void runWithTracker(CallbackTracker listener, boolean isReady);

    // Status 19 carrying the exception's class name and message.
    public static Status statusFromRemoteException(RemoteException e) {
        // Buffer size is the class name length plus 2 for ": " plus the message length; a null
        // message is counted and appended as "null".
        return new Status(19,
                new StringBuilder(e.getClass().getSimpleName().length() + 2 + String
                        .valueOf(e.getLocalizedMessage()).length()).append(e.getClass().getSimpleName())
                        .append(": ").append(e.getLocalizedMessage()).toString());
    }
}
