/*
 * Lite messages are built by asking each type, through dispatchMethod, for operations by number.
 */
package app.measurement;

/** Base of the lite messages: each type answers dispatchMethod. */
public abstract class GeneratedMessage<M extends GeneratedMessage<M, B>, B extends Builder<M, B>> {
    public abstract Object dispatchMethod(int method, Object arg0, Object arg1);

    public static <T extends GeneratedMessage<?, ?>> void registerDefaultInstance(Class<T> type, T instance) {
    }

    @SuppressWarnings("unchecked")
    public final M newMutableInstance() {
        // Method code 1 asks the subclass for a fresh mutable instance; the cast relies on the
        // subclass returning its own type.
        return (M) dispatchMethod(1, null, null);
    }
}
