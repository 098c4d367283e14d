package app.measurement;

/** A record that can be copied. */
public interface Copyable {
    Copyable copy();
}
