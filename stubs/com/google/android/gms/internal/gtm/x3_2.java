/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Hands an event to one backend. */
public final class x3_2 implements Runnable {
    public final b4_2 backend;
    public final h4_2 event;

    public x3_2(b4_2 backend, h4_2 event) {
        this.backend = backend;
        this.event = event;
    }

    @Override
    public void run() {
        backend.emitted.add(event);
    }
}
