package execution;

/**
 * The context a block is dispatched in; dispatchers may ignore it.
 */
public interface ExecutionContext {
}
