package queue;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A first-in first-out queue that many threads may add to; singleConsumer tells whether only one
 * thread takes from it.
 */
public class QueueBase<T> {
    public final boolean singleConsumer;
    private final ConcurrentLinkedQueue<T> items = new ConcurrentLinkedQueue<>();

    public QueueBase(boolean singleConsumer) {
        this.singleConsumer = singleConsumer;
    }

    public boolean addLast(T item) {
        return items.add(item);
    }

    public T removeFirstOrNull() {
        return items.poll();
    }

    public int getSize() {
        return items.size();
    }
}
