/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.LinkedHashMap;
import java.util.Map;

/** The Tag Manager backend: loaded containers by id. */
public final class TagManagerBackend {
    private final Map<String, ContainerBackend> containers = new LinkedHashMap<>();

    public static Map<String, ContainerBackend> getContainers(TagManagerBackend backend) {
        return backend.containers;
    }
}
