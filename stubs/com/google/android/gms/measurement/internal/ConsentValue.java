/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** Consent value of one storage type. */
public enum ConsentValue {
    UNINITIALIZED, POLICY, DENIED, GRANTED
}
