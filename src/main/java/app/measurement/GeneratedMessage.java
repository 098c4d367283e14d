package app.measurement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Base of the lite messages: each type registers its default instance and answers dispatchMethod. */
public abstract class GeneratedMessage<M extends GeneratedMessage<M, B>, B extends Builder<M, B>> {
    static final Map<Class<?>, GeneratedMessage<?, ?>> defaultInstances = new ConcurrentHashMap<>();

    public abstract Object dispatchMethod(int method, Object arg0, Object arg1);

    public static <T extends GeneratedMessage<?, ?>> void registerDefaultInstance(Class<T> type, T instance) {
        defaultInstances.put(type, instance);
    }

    @SuppressWarnings("unchecked")
    public final M newMutableInstance() {
        return (M) dispatchMethod(1, null, null);
    }
}
