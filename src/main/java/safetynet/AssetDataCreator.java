/*
 * Serializes AssetData into the safe-parcel layout and rebuilds it. The writer emits an object
 * header, then each field under its own id, and closes the header. The reader loops over field
 * headers up to the object's end, dispatches on the id and skips any id it does not know, so a
 * parcel with extra fields still parses. Fields never seen keep their defaults: null references
 * and a zero timestamp.
 */
package safetynet;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import util.ObjectDebug;

public final class AssetDataCreator implements Parcelable.Creator {

    /**
     * Writes fields 2 to 6 in order: name, data holder, file descriptor, timestamp and payload;
     * createFromParcel must use the same ids. The descriptor is written as a return value, so the
     * parcel takes it over and it is closed here; AssetData.writeToParcel then clears it.
     */
    public static void writeAssetData(AssetData assetData, Parcel parcel, int n) {
        int header = ObjectDebug.beginHeader(parcel, 20293);
        ObjectDebug.writeString(parcel, 2, assetData.name, false);
        ObjectDebug.writeParcelable(parcel, 3, assetData.dataHolder, n, false);
        ObjectDebug.writeParcelable(parcel, 4, assetData.fileDescriptor, n | Parcelable.PARCELABLE_WRITE_RETURN_VALUE, false);
        long l = assetData.timestamp;
        // Header of field 5 holding an 8-byte value.
        parcel.writeInt(524293);
        parcel.writeLong(l);
        byte[] payload = assetData.payload;
        if (payload != null) {
            // Field 6 is written only when payload is non-null, so a null payload round-trips as
            // an absent field and createFromParcel leaves it null.
            int payloadHeader = ObjectDebug.beginHeader(parcel, 6);
            parcel.writeByteArray(payload);
            ObjectDebug.finishHeader(parcel, payloadHeader);
        }
        // finishHeader takes the position that beginHeader returned at the start, so it must run
        // last, after every field has been written.
        ObjectDebug.finishHeader(parcel, header);
    }


    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the position where this object's data ends; the loop must stop there, and
        // ensureAtEnd checks that reading landed exactly on it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        byte[] payload = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        DataHolder dataHolder = null;
        String name = null;
        long l = 0L;
        while (parcel.dataPosition() < end) {
            int n = parcel.readInt();
            // The char cast keeps the low 16 bits of the field header, which hold the field id;
            // the full header n is still passed to each reader so it can find the field's size.
            switch ((char) n) {
                case 6: {
                    payload = SafeParcelReader.createByteArray(parcel, n);
                    break;
                }
                case 5: {
                    l = SafeParcelReader.readLong(parcel, n);
                    break;
                }
                case 4: {
                    parcelFileDescriptor = SafeParcelReader.createParcelable(parcel, n, ParcelFileDescriptor.CREATOR);
                    break;
                }
                case 3: {
                    dataHolder = SafeParcelReader.createParcelable(parcel, n, DataHolder.CREATOR);
                    break;
                }
                case 2: {
                    name = SafeParcelReader.createString(parcel, n);
                    break;
                }
                default: {
                    // Unknown ids are skipped by their size rather than rejected.
                    SafeParcelReader.skipUnknownField(parcel, n);
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AssetData(name, dataHolder, parcelFileDescriptor, l, payload);
    }


    @Override
    public final Object[] newArray(int n) {
        return new AssetData[n];
    }
}
