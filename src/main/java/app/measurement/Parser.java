package app.measurement;

/** Parses messages of type M. */
public interface Parser<M> {
}
