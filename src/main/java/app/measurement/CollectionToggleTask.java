/*
 * Task that switches data collection on or off for the DataCollector of the MeasurementService it
 * was built with.
 */
package app.measurement;

import java.util.Objects;

public final class CollectionToggleTask extends MeasurementService.MeasurementTask {
    public final boolean enabled;
    public final MeasurementService owner;
    public CollectionToggleTask(MeasurementService owner, boolean enabled) {
        // MeasurementTask is an inner class bound to its MeasurementService
        owner.super(true);
        this.enabled = enabled;
        this.owner = owner;
    }

    @Override
    public final void applyCollectionSetting() {
        // The collector is looked up when the setting is applied, not at construction, so a
        // missing collector shows up only here, as a NullPointerException with message "null
        // reference".
        DataCollector collector = MeasurementService.getDataCollector(this.owner);
        Objects.requireNonNull(collector, "null reference");
        collector.setDataCollectionEnabled(this.enabled);
    }
}
