/*
 * Reads an AttestationToken back. Only field id 2 is kept, any other id is skipped by its size,
 * and a parcel lacking field 2 yields a null token.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AttestationTokenCreator implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String token = null;
        while (parcel.dataPosition() < end) {
            int n = parcel.readInt();
            // Comparing the char cast tests only the field id in the low 16 bits of the header.
            if ((char) n != 2) {
                SafeParcelReader.skipUnknownField(parcel, n);
            } else {
                token = SafeParcelReader.createString(parcel, n);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AttestationToken(token);


    }


    @Override
    public final Object[] newArray(int n) {
        return new AttestationToken[n];
    }
}
