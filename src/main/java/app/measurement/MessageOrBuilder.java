package app.measurement;

/** A message or its builder. */
public interface MessageOrBuilder {
}
