/*
 * Stand-in of the native side's memory: stubs/native/navatel.c (the stand-in of the Qt/Navatel
 * native library) records each call of a native method here, with its arguments, and gives back
 * what the record was told to return for that method (null: the type's default).
 */
package navatel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NativeCalls {

    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }
    }

    private static final List<Call> calls = new ArrayList<>();
    private static final Map<String, Object> returns = new HashMap<>();

    private NativeCalls() {
    }

    /** Called from the native library; name is "package.Class.method". */
    public static synchronized Object record(String name, Object[] args) {
        calls.add(new Call(name, args));
        System.out.println("native: " + name + java.util.Arrays.toString(args));
        return returns.get(name);
    }

    /** The calls of one method (the method name, or "Class.method"), oldest first. */
    public static synchronized List<Call> calls(String method) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.name.endsWith("." + method)) {
                found.add(call);
            }
        }
        return found;
    }

    public static synchronized List<Call> all() {
        return new ArrayList<>(calls);
    }

    public static synchronized void willReturn(String name, Object value) {
        returns.put(name, value);
    }

    public static synchronized void clear() {
        calls.clear();
        returns.clear();
    }
}
