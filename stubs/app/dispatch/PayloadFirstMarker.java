/* Stand-in for a support-library marker class: only selects a constructor overload. */
package app.dispatch;

public final class PayloadFirstMarker {
}
