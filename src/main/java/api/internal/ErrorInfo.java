package api.internal;

import com.google.android.gms.common.ConnectionResult;

import java.util.Objects;

// Holds a connection result together with its error code.
public final class ErrorInfo {
  public final ConnectionResult connectionResult;
  public final int errorCode;

  public ErrorInfo(ConnectionResult connectionResult, int errorCode) {
    // A null result fails construction; errorCode is stored without checks.
    this.connectionResult = Objects.requireNonNull(connectionResult, "null reference");
    this.errorCode = errorCode;
  }
}
