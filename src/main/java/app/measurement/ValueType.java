package app.measurement;

/** Type of a config record's value. */
public final class ValueType {
}
