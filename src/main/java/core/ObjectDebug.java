package core;

/**
 * Short names for debug output: the simple class name and the identity hash in hex.
 */
public final class ObjectDebug {
    private ObjectDebug() {
    }

    public static String className(Object obj) {
        return obj.getClass().getSimpleName();
    }

    public static String identityHash(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }
}
