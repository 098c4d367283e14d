/*
 * Notified when a connection is established or suspended with a cause code.
 */
package api.internal;

import android.os.Bundle;

public abstract interface ConnectionCallbacks
{
  public abstract void onConnected(Bundle bundle);

  public abstract void onConnectionSuspended(int cause);
}
