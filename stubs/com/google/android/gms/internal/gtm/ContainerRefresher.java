/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Refresh of a container. */
public final class ContainerRefresher {
    public void refresh() {
    }
}
