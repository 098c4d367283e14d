package api.internal;

import java.util.Objects;

/**
 * Identifies a registered listener.
 */
public final class ListenerKey<L> {

    /** Key of a listener by the listener and a tag. */
    public static final class Key<L> {
        public final L listener;
        public final String tag;

        public Key(L listener, String tag) {
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && ((Key<?>) o).listener == listener
                    && Objects.equals(((Key<?>) o).tag, tag);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + Objects.hashCode(tag);
        }
    }
}
