/*
 * Listener keys held weakly: a key leaves the set once collected.
 */
package api.internal;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ResultSetHolder {

  public final Set<ListenerKey<?>> pendingResults = Collections.newSetFromMap(new WeakHashMap<>());
}
