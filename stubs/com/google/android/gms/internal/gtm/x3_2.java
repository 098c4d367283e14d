/* Stand-in for a Google Analytics (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Hands an event to a container. */
public final class x3_2 implements Runnable {
    private final b4_2 container;
    private final h4_2 event;

    public x3_2(b4_2 container, h4_2 event) {
        this.container = container;
        this.event = event;
    }

    @Override
    public void run() {
        container.events.add(event);
    }
}
