/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** A conditional user property: app id l and its property n. */
public final class ConditionalUserProperty {
    public final String l;
    public final Property n;

    public ConditionalUserProperty(String l, Property n) {
        this.l = l;
        this.n = n;
    }

    /** The property; W() is its value once set. */
    public static final class Property {
        public final String name;
        public final Object value;

        public Property(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public Object W() {
            return value;
        }
    }
}
