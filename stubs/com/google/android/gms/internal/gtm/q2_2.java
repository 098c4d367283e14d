/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** An analytics setting with its default; c is the most hits kept in the store. */
public final class q2_2<V> {
    public static final q2_2<Integer> c = new q2_2<>(2000);

    private final V value;

    public q2_2(V value) {
        this.value = value;
    }

    public V a() {
        return value;
    }
}
