package util;

/** Argument checks of the parser. */
public final class Checks {
    private Checks() {
    }

    public static void isTrue(boolean value) {
        if (!value) {
            throw new IllegalArgumentException("Must be true");
        }
    }
}
