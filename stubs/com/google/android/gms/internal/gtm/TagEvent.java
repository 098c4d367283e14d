/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.Map;

/** An event pushed to the Tag Manager backends. */
public final class TagEvent {
    public final String name;
    public final Map<String, Object> values;

    public TagEvent(String name, Map<String, Object> values) {
        this.name = name;
        this.values = values;
    }
}
