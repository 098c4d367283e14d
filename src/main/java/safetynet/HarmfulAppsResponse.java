/*
 * Carries a timestamp, an array of AttestationPayload entries, a flags value and an enabled switch
 * as a parcelable. Fields 2 to 5 are written in that order, and HarmfulAppsResponseCreator reads
 * them back through the same constructor.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import util.ObjectDebug;

/**
 * Response holding the harmful app entries.
*/
public final class HarmfulAppsResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<HarmfulAppsResponse> CREATOR = new HarmfulAppsResponseCreator();

    public final long timestamp;

    // Harmful app entries.
    public final AttestationPayload[] apps;

    public final boolean enabled;

    // Set to -1 when not enabled.
    public final int flags;

    public HarmfulAppsResponse(long timestamp, AttestationPayload[] apps, int flags, boolean enabled) {
        this.timestamp = timestamp;
        this.apps = apps;
        this.enabled = enabled;
        // flags is kept only when enabled is true. For example, enabled false with flags 7 stores
        // -1, so a disabled response always reads back -1 after a parcel round trip.
        if (enabled) {
            this.flags = flags;
        } else {
            this.flags = -1;
        }
    }


    @Override
    public final void writeToParcel(Parcel parcel, int n) {
        int header = ObjectDebug.beginHeader(parcel, 20293);
        long l = this.timestamp;
        // Header of field 2 holding an 8-byte value.
        parcel.writeInt(524290);
        parcel.writeLong(l);
        // Each AttestationPayload element is written with its own writeToParcel under field 3.
        ObjectDebug.writeTypedArray(parcel, 3, this.apps, n, false);
        int flagsValue = this.flags;
        // Header of field 4 holding a 4-byte value, which the reader's case 4 reads as an int.
        parcel.writeInt(262148);
        parcel.writeInt(flagsValue);
        boolean enabledValue = this.enabled;
        // Field 5 stores the boolean as the int 1 or 0.
        parcel.writeInt(262149);
        parcel.writeInt((int)(enabledValue ? 1 : 0));
        ObjectDebug.finishHeader(parcel, header);
    }
}
