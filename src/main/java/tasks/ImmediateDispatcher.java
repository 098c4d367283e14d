/*
 * ExecutorDispatcher subclass adding only a shared static instance.
 */
package tasks;

public final class ImmediateDispatcher extends ExecutorDispatcher {
    public static final ImmediateDispatcher instance = new ImmediateDispatcher();
}
