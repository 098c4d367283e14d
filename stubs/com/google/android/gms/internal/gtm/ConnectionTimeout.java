/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Timeout watch of a d0_2 connection. */
public final class ConnectionTimeout {
    public final d0_2 c;

    public ConnectionTimeout(d0_2 c) {
        this.c = c;
    }
}
