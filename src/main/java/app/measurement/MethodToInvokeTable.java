package app.measurement;

/** Maps a dispatchMethod id (1-based) to its case: 1 new instance, 2 new builder, 3 message info, 4 default instance, 5 parser, 6 get and 7 set memoized initialized. */
public final class MethodToInvokeTable {
    public static final int[] switchMap = {1, 2, 3, 4, 5, 6, 7};

    private MethodToInvokeTable() {
    }
}
