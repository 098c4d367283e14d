package api.internal;

/**
 * Passed to a constructor that does not keep it.
 */
public interface TaskFactory {
}
