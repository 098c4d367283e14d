/* Stand-in for a Google Analytics measurement class (renamed into app.dispatch): plain, only the members the project calls, letting its code run. */
package app.dispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A measurement: its parts by class, the transports that deliver it. */
public final class Measurement {
    public final Measurer measurer;
    public boolean submitted;
    public final List<MeasurementTransport> transports = new ArrayList<>();
    private final Map<Class<?>, Object> parts = new HashMap<>();

    public Measurement(Measurer measurer) {
        this.measurer = measurer;
    }

    public Object getOrCreate(Class<?> type) {
        Object part = parts.get(type);
        if (part == null) {
            try {
                part = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("dataType default constructor is not accessible", e);
            }
            parts.put(type, part);
        }
        return part;
    }
}
