/*
 * Rebuilds a HarmfulAppsResponse by looping over field headers up to the object's end. Id 2 is the
 * timestamp, 3 the typed AttestationPayload array, 4 flags and 5 enabled; other ids are skipped.
 * Absent fields keep 0, null or false.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class HarmfulAppsResponseCreator
    implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        long l = 0L;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int flags = 0;
        boolean enabled = false;
        AttestationPayload[] attestationPayloadArray = null;
        while (parcel.dataPosition() < end) {
            int n = parcel.readInt();
            switch ((char) n) {
                case 2: {
                    l = SafeParcelReader.readLong(parcel, n);
                    break;
                }
                case 3: {
                    // Each element is built through AttestationPayload.CREATOR, so the array's
                    // layout must match that class's writeToParcel.
                    attestationPayloadArray = SafeParcelReader.createTypedArray(parcel, n, AttestationPayload.CREATOR);
                    break;
                }
                case 4: {
                    flags = SafeParcelReader.readInt(parcel, n);
                    break;
                }
                case 5: {
                    enabled = SafeParcelReader.readBoolean(parcel, n);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, n);
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow the constructor's order, with flags before enabled. Because enabled
        // defaults to false, a parcel lacking field 5 yields flags -1, whatever field 4 held.
        return new HarmfulAppsResponse(l, attestationPayloadArray, flags, enabled);
    }


    @Override
    public final Object[] newArray(int n) {
        return new HarmfulAppsResponse[n];
    }
}
