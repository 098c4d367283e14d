/*
 * Mutable record with public fields for a label, a ValueType value and a byte of flags.
 */
package app.measurement;

public final class BaseConfigRecord extends BaseRecord {
    public String label;
    public ValueType value;
    public byte flags;
}
