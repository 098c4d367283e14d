/*
 * Receives a sign-in response while holding ApiClientImpl only weakly, so a pending sign-in does
 * not keep the client alive, and forwards it as a ResponseTask in message 1 to the client's
 * handler for handling on that handler's thread.
 */
package api.internal;

import android.os.Message;

import java.lang.ref.WeakReference;

import signin.SignInCallbacks;
import signin.SignInResponse;

public final class WeakCallbackHandler extends SignInCallbacks {

  public final WeakReference<ApiClientImpl> callbackRef;

  public WeakCallbackHandler(ApiClientImpl callbacks) {
    callbackRef = new WeakReference<>(callbacks);
  }

  @Override
  public final void onSignInComplete(SignInResponse signInResponse) {
    ApiClientImpl callbacks = callbackRef.get();
    if (callbacks == null) {
      // The client is gone, so the result is no longer relevant.
      return;
    }

    ApiHandler handler = ApiClientImpl.getHandler(callbacks);
    ResponseTask signInTask = new ResponseTask(callbacks, callbacks, signInResponse);

    Message message = handler.handler.obtainMessage(1, signInTask);
    handler.handler.sendMessage(message);
  }
}
