/*
 * Group of EventRecords, two single records plus a list, whose clone() copies every record so the
 * copy shares no EventRecord with the source.
 */
package app.measurement;

import java.util.ArrayList;
import java.util.List;

public final class EntryGroup {


    public EventRecord first;
    public EventRecord second;
    public List<EventRecord> entries;

    public EntryGroup() {
        this.first = new EventRecord("", 0L, null);
        this.second = new EventRecord("", 0L, null);
        this.entries = new ArrayList<>();
    }
    public EntryGroup(EventRecord event) {
        this.first = event;
        // second starts as a clone, so changes made through first do not reach it; a null event
        // throws NullPointerException here.
        this.second = (EventRecord) event.clone();
        this.entries = new ArrayList<>();
    }

    @Override
    public final Object clone() {
        EntryGroup entryGroup = new EntryGroup((EventRecord) this.first.clone());
        // The constructor has already set second to a clone of the cloned first, so it is replaced
        // here with a copy of this group's own second.
        entryGroup.second = (EventRecord) this.second.clone();
        for (EventRecord dataEvent : this.entries) {
            entryGroup.entries.add((EventRecord) dataEvent.clone());
        }
        return entryGroup;
    }

}
