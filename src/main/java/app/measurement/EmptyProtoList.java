/*
 * One shared list with no elements; size is always 0, so every get throws, and AbstractList's add
 * throws UnsupportedOperationException.
 */
package app.measurement;

import java.util.AbstractList;

/** The shared empty repeated field. */
public final class EmptyProtoList<E> extends AbstractList<E> implements ProtoList<E> {
    public static final EmptyProtoList<Object> EMPTY = new EmptyProtoList<>();

    private EmptyProtoList() {
    }

    @Override
    public E get(int index) {
        throw new IndexOutOfBoundsException("Index: " + index);
    }

    @Override
    public int size() {
        return 0;
    }
}
