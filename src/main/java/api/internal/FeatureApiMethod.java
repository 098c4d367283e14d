package api.internal;

import com.google.android.gms.common.Feature;

// Base class for api methods that interact with an unknown set of features on Google Play services
// and may have issues if those features aren't present.
public abstract class FeatureApiMethod extends ApiMethodBase {

  public FeatureApiMethod(int statusCode) {
    super(statusCode);
  }

  /**
   * Whether missing features should be resolved automatically for this connection.
   */
  public abstract boolean shouldAutoResolve(ClientConnection<?> connection);

  /**
   * Features this call needs; an implementation may return null.
   */
  public abstract Feature[] getRequiredFeatures(ClientConnection<?> connection);
}
