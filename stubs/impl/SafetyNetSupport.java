/* Stand-in for a SafetyNet support object of Google Play services, made once beside the API: plain. */
package impl;

public final class SafetyNetSupport {
}
