/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** An analytics setting with its default; MAX_STORED_HITS is the most hits kept in the store. */
public final class AnalyticsSetting<V> {
    public static final AnalyticsSetting<Integer> MAX_STORED_HITS = new AnalyticsSetting<>(2000);

    private final V value;

    public AnalyticsSetting(V value) {
        this.value = value;
    }

    public V get() {
        return value;
    }
}
