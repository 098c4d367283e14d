/*
 * TelephonyCallback that forwards each call-state change, unchanged, to a CallStateCallback.
 */
package calls;

import android.annotation.SuppressLint;
import android.telephony.TelephonyCallback;

public class CallStateReceiver extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public String tag = "CallStateReciever";
    public CallStateCallback listener;
    public CallStateReceiver(CallStateCallback listener, String tag) {
        this.listener = listener;
        // The field initializer runs before this body, so a tag "X" yields "X.CallStateReciever".
        this.tag = tag + "." + this.tag;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCallStateChanged(int state) {
        listener.onCallStateChanged(state);
    }
}
