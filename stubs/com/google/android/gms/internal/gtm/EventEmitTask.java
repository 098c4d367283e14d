/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

/** Hands an event to one backend. */
public final class EventEmitTask implements Runnable {
    public final ContainerBackend backend;
    public final TagEvent event;

    public EventEmitTask(ContainerBackend backend, TagEvent event) {
        this.backend = backend;
        this.event = event;
    }

    @Override
    public void run() {
        backend.emitted.add(event);
    }
}
