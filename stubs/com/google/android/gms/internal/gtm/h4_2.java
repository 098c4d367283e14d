/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** An event pushed to the loaded containers. */
public final class h4_2 {
    public final String name;

    public h4_2(String name) {
        this.name = name;
    }
}
