/*
 * Registers broadcast receivers through the Context.registerReceiver overload that takes a
 * permission, a handler for onReceive and flags. LatestApi and Api26 each wrap the identical call
 * in their own class, kept apart per platform level, so callers choose one by SDK version.
 */
package contentcompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/** Receiver registration with flags, per platform level. */
public final class ContextHelper {
    public static final Object lock = new Object();

    private ContextHelper() {
    }

    public static final class LatestApi {
        private LatestApi() {
        }

        public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter,
                String permission, Handler scheduler, int flags) {
            // Returns the first sticky intent that matches the filter, or null when there is none;
            // this flags overload exists from API 26 on.
            return context.registerReceiver(receiver, filter, permission, scheduler, flags);
        }
    }

    public static final class Api26 {
        private Api26() {
        }

        public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter,
                String permission, Handler scheduler, int flags) {
            return context.registerReceiver(receiver, filter, permission, scheduler, flags);
        }
    }
}
