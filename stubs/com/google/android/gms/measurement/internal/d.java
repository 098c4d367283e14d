/* Stand-in for a Google measurement (Firebase Analytics) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.measurement.internal;

/** A conditional user property of app l; n is its value. */
public final class d {
    public final String l;
    public final Value n;

    public d(String l, Object value) {
        this.l = l;
        this.n = new Value(value);
    }

    /** A property value; W() is the value, null when unset. */
    public static final class Value {
        private final Object value;

        public Value(Object value) {
            this.value = value;
        }

        public Object W() {
            return value;
        }
    }
}
