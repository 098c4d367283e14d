/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.ArrayList;
import java.util.List;

/** Records discarded hits with the reason. */
public final class HitLogger {
    public final List<String> discarded = new ArrayList<>();

    public void b0(t2_2 hit, String reason) {
        discarded.add(reason);
    }
}
