/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A loaded Tag Manager container backend: state (2 = loaded), its dispatcher and executor. */
public final class ContainerBackend {
    public final Executor executor;
    public int state;
    public final List<TagEvent> emitted = new ArrayList<>();
    private final Dispatcher dispatcher = new Dispatcher();

    public ContainerBackend(Executor executor) {
        this.executor = executor;
    }

    public static int getState(ContainerBackend backend) {
        return backend.state;
    }

    public static Dispatcher getDispatcher(ContainerBackend backend) {
        return backend.dispatcher;
    }

    /** Sends the container's pending hits. */
    public static final class Dispatcher {
        public void dispatch() {
        }
    }
}
