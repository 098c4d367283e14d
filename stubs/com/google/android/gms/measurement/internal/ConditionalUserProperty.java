/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** A conditional user property: app id and its property. */
public final class ConditionalUserProperty {
    public final String appId;
    public final Property property;

    public ConditionalUserProperty(String appId, Property property) {
        this.appId = appId;
        this.property = property;
    }

    /** The property; getValue() is its value once set. */
    public static final class Property {
        public final String name;
        public final Object value;

        public Property(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }
}
