/* Stand-in for a Google Analytics / Tag Manager (gtm) internal class: plain, only the members the project calls, letting its code run. */
package com.google.android.gms.internal.gtm;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

/** A container loader: state (1, 2 loading, 4 timed out), the tasks queued meanwhile and its executor. */
public final class ContainerLoader {
    private int state;
    private final Queue<Runnable> queued = new ArrayDeque<>();
    private final Executor executor;

    public ContainerLoader(Executor executor, int state) {
        this.executor = executor;
        this.state = state;
    }

    public static int getState(ContainerLoader loader) {
        return loader.state;
    }

    public static void setState(ContainerLoader loader, int state) {
        loader.state = state;
    }

    public static Queue<Runnable> getQueued(ContainerLoader loader) {
        return loader.queued;
    }

    public static Executor getExecutor(ContainerLoader loader) {
        return loader.executor;
    }
}
