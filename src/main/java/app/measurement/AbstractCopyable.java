/*
 * Base for Copyable types whose clone() and copy() both throw UnsupportedOperationException;
 * copy() is final, so subclasses cannot replace it.
 */
package app.measurement;

public abstract class AbstractCopyable implements Copyable {

    @Override
    public Object clone() {
        throw new UnsupportedOperationException("clone() should be implemented by subclasses.");
    }

    @Override
    public final Copyable copy() {
        throw new UnsupportedOperationException("clone() should be implemented by subclasses.");
    }
}
