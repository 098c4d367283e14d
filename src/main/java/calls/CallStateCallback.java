/*
 * Single abstract hook receiving an int call state; CallStateReceiver invokes it.
 */
package calls;

public abstract class CallStateCallback {
    public abstract void onCallStateChanged(int state);
}
