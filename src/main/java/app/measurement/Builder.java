package app.measurement;

/** Builder of a lite message: starts from a fresh instance of the default's type. */
public class Builder<M extends GeneratedMessage<M, B>, B extends Builder<M, B>> {
    public final M defaultInstance;
    public M instance;

    public Builder(M defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = defaultInstance.newMutableInstance();
    }

    public M build() {
        return instance;
    }
}
