/*
 * Checks small pieces of the measurement package: a binder proxy that marshals events and reads a
 * count, a task that toggles collection, message classes that answer dispatchMethod codes with
 * default objects, and EntryGroup cloning. Each test builds its own objects, so no state is shared
 * between tests.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {

    @Test
    public void proxySendsEventsAndReadsCountThroughBinder() {
        StringBuilder seen = new StringBuilder();
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The proxy must write this interface token first; enforceInterface throws on a
                // mismatch, which fails the transaction.
                data.enforceInterface("com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
                // Code 1 reads the arguments in the order the proxy must write them: origin, name,
                // a 1 flag followed by the bundle, then the timestamp. Any other code answers with
                // 1 once an event has been seen and 0 before that.
                if (code == 1) {
                    seen.append(data.readString()).append('/').append(data.readString());
                    Bundle params = data.readInt() == 1 ? Bundle.CREATOR.createFromParcel(data) : null;
                    seen.append('/').append(params.getString("k")).append('/').append(data.readLong());
                    reply.writeNoException();
                } else {
                    reply.writeNoException();
                    reply.writeInt(seen.length() > 0 ? 1 : 0);
                }
                return true;
            }
        };
        EventHandlerProxy proxy = new EventHandlerProxy(binder);
        Bundle params = new Bundle();
        params.putString("k", "v");
        proxy.onEvent("app", "open", params, 42L);
        assertEquals("app/open/v/42", seen.toString());
        assertEquals(1, proxy.getEventCount());
    }

    @Test
    public void collectionToggleTaskSetsCollection() {
        boolean[] enabled = {true};
        MeasurementService service = new MeasurementService(value -> enabled[0] = value);
        // Running the task with false passes false through MeasurementService to the setter
        // lambda.
        new CollectionToggleTask(service, false).run();
        assertEquals(false, enabled[0]);
    }

    @Test
    public void messagesBuildTheirDefaultInstances() {
        ConfigMessage config = ConfigMessage.getDefaultInstance();
        // Code 4 returns the default instance itself, code 5 returns the same object on each call,
        // and code 6 returns the byte 1.
        assertSame(config, config.dispatchMethod(4, null, null));
        assertSame(ConfigValue.getDefaultInstance(), config.getConfig());
        assertTrue(config.getItems().isEmpty());
        ConfigMessage built = new ConfigMessage.ConfigMessageBuilder().build();
        // A builder creates a new message, distinct from the default instance.
        assertNotSame(config, built);
        assertSame(config.dispatchMethod(5, null, null), config.dispatchMethod(5, null, null));
        assertEquals((byte) 1, config.dispatchMethod(6, null, null));

        DefaultMessage message = DefaultMessage.getDefaultInstance();
        // Code 2 yields a builder, and code 3 yields a RawMessageInfo tied back to this default
        // instance.
        assertTrue(message.dispatchMethod(2, null, null) instanceof DefaultMessage.DefaultMessageBuilder);
        RawMessageInfo info = (RawMessageInfo) message.dispatchMethod(3, null, null);
        assertSame(message, info.defaultInstance);
    }

    @Test
    public void entryGroupCloneKeepsBothRecords() {
        EntryGroup group = new EntryGroup(new EventRecord("first", 1L, null));
        group.second = new EventRecord("second", 2L, null);
        group.entries.add(new EventRecord("entry", 3L, new Bundle()));
        // The clone copies both records and the entry list; the entries are copied too, so the
        // clone's first entry is a different object with the same name.
        EntryGroup copy = (EntryGroup) group.clone();
        assertEquals("first", copy.first.name);
        assertEquals("second", copy.second.name);
        assertEquals("entry", copy.entries.get(0).name);
        assertNotSame(group.entries.get(0), copy.entries.get(0));
    }
}
