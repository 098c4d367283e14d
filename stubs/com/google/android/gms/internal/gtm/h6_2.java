/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.LinkedHashMap;
import java.util.Map;

/** The Tag Manager backend: loaded containers by id. */
public final class h6_2 {
    private final Map<String, b4_2> containers = new LinkedHashMap<>();

    public static Map<String, b4_2> zzj(h6_2 backend) {
        return backend.containers;
    }
}
