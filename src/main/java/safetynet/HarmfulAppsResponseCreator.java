package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class HarmfulAppsResponseCreator
    implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Absent fields keep these defaults: timestamp 0, flags 0, enabled false and a null array.
        long l = 0L;
        int end = ParcelReader.validateObjectHeader(parcel);
        int flags = 0;
        boolean enabled = false;
        AttestationPayload[] attestationPayloadArray = null;
        while (parcel.dataPosition() < end) {
            int n = parcel.readInt();
            switch ((char) n) {
                case 2: {
                    l = ParcelReader.readLong(parcel, n);
                    break;
                }
                case 3: {
                    attestationPayloadArray = ParcelReader.createTypedArray(parcel, n, AttestationPayload.CREATOR);
                    break;
                }
                case 4: {
                    flags = ParcelReader.readInt(parcel, n);
                    break;
                }
                case 5: {
                    enabled = ParcelReader.readBoolean(parcel, n);
                    break;
                }
                default: {
                    ParcelReader.skipUnknownField(parcel, n);
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The constructor runs only after every field is read, so field order doesn't matter; with
        // enabled false, flags becomes -1 even if field 4 held another value.
        return new HarmfulAppsResponse(l, attestationPayloadArray, flags, enabled);
    }


    @Override
    public final Object[] newArray(int n) {
        return new HarmfulAppsResponse[n];
    }
}
