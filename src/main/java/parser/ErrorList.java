/*
 * ArrayList of ParseError that records a maximum size; add does not enforce it, so callers check
 * hasRoom first.
 */
package parser;

import java.util.ArrayList;

public class ErrorList extends ArrayList<ParseError> {
    public final int capacity;

    public ErrorList(int initialCapacity, int maxSize) {
        super(initialCapacity);
        this.capacity = maxSize;
    }

    public boolean hasRoom() {
        return size() < this.capacity;
    }
}
