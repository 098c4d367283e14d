/*
 * Holds one shared ExecutorService, built by the default pool factory, whose threads are named
 * GAC_Executor.
 */
package api.internal;

import java.util.concurrent.ExecutorService;

public final class GacExecutors {

	public static final ExecutorService executor = threads.ThreadPools.DEFAULT.create(2, new com.google.android.gms.common.util.concurrent.NamedThreadFactory("GAC_Executor"), 2);
}
