/*
 * Unit of UI work whose action each subclass puts in execute.
 */
package api.internal;

public abstract class UiTask {
    public abstract void execute();
}
