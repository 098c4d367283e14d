package app.measurement;

/** The measurement service's data collection switch. */
public interface DataCollector {
    void setDataCollectionEnabled(boolean enabled);
}
