/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** A container holder and its refresher. */
public final class ContainerHolder {
    private final ContainerRefresher refresher = new ContainerRefresher();

    public static void setLoading(ContainerHolder holder, boolean loading) {
    }

    public static Object getRefresher(ContainerHolder holder) {
        return holder.refresher;
    }
}
