/*
 * Rebuilds a VerificationStatus by walking field headers up to the object's end, taking id 2 as
 * the status code and id 3 as the success flag and skipping other ids. Absent fields default to 0
 * and false.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class VerificationStatusCreator
    implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean success = false;
        int statusCode = 0;
        while (parcel.dataPosition() < end) {
            int n = parcel.readInt();
            // The char cast keeps the low 16 bits of the header, which hold the field id, while n
            // goes on to each reader for the field size.
            switch ((char) n) {
                case 2: {
                    statusCode = SafeParcelReader.readInt(parcel, n);
                    break;
                }
                case 3: {
                    success = SafeParcelReader.readBoolean(parcel, n);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, n);
                }
            }
        }
        // Throws if the loop overshot or stopped short of the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new VerificationStatus(statusCode, success);
    }


    @Override
    public final Object[] newArray(int n) {
        return new VerificationStatus[n];
    }
}
