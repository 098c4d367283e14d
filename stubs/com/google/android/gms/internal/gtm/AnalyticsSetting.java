/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** An analytics setting with its default; c is the most hits kept in the store. */
public final class AnalyticsSetting<V> {
    public static final AnalyticsSetting<Integer> c = new AnalyticsSetting<>(2000);

    private final V value;

    public AnalyticsSetting(V value) {
        this.value = value;
    }

    public V a() {
        return value;
    }
}
