package api.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * The client's handler: message 1 runs a LockedTask on its thread, message 2 rethrows a runtime
 * error a task met.
 */
public final class ApiHandler {
    public final Handler handler;

    public ApiHandler(Looper looper) {
        this.handler = new Handler(looper, msg -> {
            if (msg.what == 1) {
                ((LockedTask) msg.obj).run();
                return true;
            }
            if (msg.what == 2) {
                throw (RuntimeException) msg.obj;
            }
            return false;
        });
    }
}
