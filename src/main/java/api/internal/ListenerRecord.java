package api.internal;

/**
 * A listener registered on a connection.
 */
public final class ListenerRecord<L> {
}
