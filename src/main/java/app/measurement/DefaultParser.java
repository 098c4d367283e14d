package app.measurement;

/** The parser of a message type, made from its default instance. */
public class DefaultParser<M extends GeneratedMessage<M, ?>> implements Parser<M> {
    public final M defaultInstance;

    public DefaultParser(M defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
