/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.LinkedHashMap;
import java.util.Map;

/** The tag manager backend: its loaded containers by id. */
public final class h6_2 {
    public final Map<String, b4_2> containers = new LinkedHashMap<>();

    public static Map<String, b4_2> zzj(h6_2 backend) {
        return backend.containers;
    }
}
