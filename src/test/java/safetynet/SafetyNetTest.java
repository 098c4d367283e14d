/*
 * Round-trips each SafetyNet record through a Parcel and its CREATOR, checking that the fields
 * survive and that reading consumes exactly what writing produced. It also checks the SafetyNet
 * API's name string, that its builder produces a SafetyNetClientImpl, and that a SafetyNetClient's
 * API key carries the same name.
 */
package safetynet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import impl.SafetyNetClientImpl;

@RunWith(RobolectricTestRunner.class)
public class SafetyNetTest {

    /**
     * Writes the record, rewinds to position 0 and reads it back through the creator. Equal size
     * and position after reading catches a reader that consumes fewer bytes than the writer wrote.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T roundTrip(T record, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return read;
    }

    @Test
    public void recordsReadBackThroughTheirCreators() throws java.io.IOException {
        // Null string and descriptor fields are allowed alongside a timestamp and a payload.
        AssetData asset = roundTrip(new AssetData("name", null, null, 7L, new byte[]{1, 2}), AssetData.CREATOR);
        assertEquals("name", asset.name);
        assertEquals(7L, asset.timestamp);
        assertArrayEquals(new byte[]{1, 2}, asset.payload);
        // The one-argument constructor leaves the payload null, and it stays null after the round
        // trip.
        assertNull(roundTrip(new AssetData("only"), AssetData.CREATOR).payload);
        java.io.File file = java.io.File.createTempFile("asset", null);
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // Writing with flags 0 while holding a file descriptor leaves the descriptor invalid
        // afterwards; this parcel is not read back.
        new AssetData("fd", null, descriptor, 0L, null).writeToParcel(Parcel.obtain(), 0);
        assertFalse(descriptor.getFileDescriptor().valid());

        AttestationPayload app = new AttestationPayload("pkg", new byte[]{3}, 4);
        HarmfulAppsResponse harmful = roundTrip(
                new HarmfulAppsResponse(9L, new AttestationPayload[]{app}, 5, true), HarmfulAppsResponse.CREATOR);
        assertEquals(9L, harmful.timestamp);
        assertEquals(5, harmful.flags);
        assertTrue(harmful.enabled);
        assertEquals("pkg", harmful.apps[0].text);
        assertArrayEquals(new byte[]{3}, harmful.apps[0].bytes);
        assertEquals(4, harmful.apps[0].code);
        // When the apps array is null, flags read back as -1 instead of the 5 that was written.
        assertEquals(-1, roundTrip(new HarmfulAppsResponse(1L, null, 5, false), HarmfulAppsResponse.CREATOR).flags);

        assertEquals("token", roundTrip(new AttestationToken("token"), AttestationToken.CREATOR).token);
        assertEquals("jws", roundTrip(new JwsResponse("jws"), JwsResponse.CREATOR).jws);
        VerificationStatus status = roundTrip(new VerificationStatus(3, true), VerificationStatus.CREATOR);
        assertEquals(3, status.statusCode);
        assertTrue(status.success);
    }

    @Test
    public void apiNamesItsClientBuilder() {
        assertEquals("SafetyNet.API", SafetyNet.API.zad());
        assertTrue(SafetyNet.API.zaa() instanceof SafetyNetClientFactory);
        // Everything is null or empty here except the two strings, which is enough for the
        // builder.
        ClientSettings settings = new ClientSettings(null, java.util.Collections.emptySet(),
                java.util.Collections.emptyMap(), 0, null, "pkg", "cls", null);
        // The callbacks do nothing; only the type of the built client is checked.
        assertTrue(((SafetyNetClientFactory) SafetyNet.API.zaa()).buildClient(RuntimeEnvironment.getApplication(),
                Looper.getMainLooper(), settings, null, new GoogleApiClient.ConnectionCallbacks() {
                    public void onConnected(android.os.Bundle hint) {
                    }

                    public void onConnectionSuspended(int cause) {
                    }
                }, result -> { }) instanceof SafetyNetClientImpl);
        assertEquals("SafetyNet.API", new SafetyNetClient(RuntimeEnvironment.getApplication()).getApiKey().zaa());
    }
}
