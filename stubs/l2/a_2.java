/*
 * Part of the emulator detector stand-in (see l2.b_2): the background run of a detection that
 * hands its result to the listener.
 */
package l2;

public final class a_2 implements Runnable {

    private final b_2 detector;
    private final b_2.a_2 listener;

    public a_2(b_2 detector, b_2.a_2 listener) {
        this.detector = detector;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onResult(detector.detect());
    }
}
