/*
 * On API 31 (S) and later, registers a CallStateReceiver with TelephonyManager so that call-state
 * changes reach the given CallStateCallback. Below that, nothing is registered and stateListener
 * stays null.
 */
package calls;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.concurrent.Executor;

public class CallWatcher {
    public String tag = "CallWatcher";

    public CallStateReceiver stateListener;

    // Runs callbacks directly on the calling thread.
    public Executor executor = new Executor() {
        @Override
        public void execute(Runnable r) {
            r.run();
        }
    };

    public CallWatcher(Context ctx, CallStateCallback listener) {
        // For example, a context of class MainActivity gives "MainActivity.CallWatcher", and the
        // receiver then gets "MainActivity.CallWatcher.CallStateReciever".
        this.tag = ctx.getClass().getSimpleName() + "." + this.tag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            this.stateListener = new CallStateReceiver(listener, tag);
            TelephonyManager tel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // A RuntimeException from registration is logged and swallowed, leaving the watcher
            // constructed but not receiving updates.
            try {
                tel.registerTelephonyCallback(executor, this.stateListener);
            } catch (RuntimeException e) {
                android.util.Log.e(tag, "callwatcher exception: ", e);
            }
        }
    }

}
