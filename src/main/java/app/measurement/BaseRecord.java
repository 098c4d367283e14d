package app.measurement;

/** Base of the measurement records. */
public abstract class BaseRecord extends AbstractCopyable {
}
