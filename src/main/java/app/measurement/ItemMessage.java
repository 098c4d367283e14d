package app.measurement;

/** An item of a ConfigMessage. */
public final class ItemMessage {
}
