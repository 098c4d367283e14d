/*
 * Rebuilds a JwsResponse from a parcel, keeping only field id 2 and skipping every other field by
 * its size. With no field 2, the JWS comes back null.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class JwsResponseCreator
    implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String jws = null;
        while (parcel.dataPosition() < end) {
            int n = parcel.readInt();
            if ((char) n != 2) {
                SafeParcelReader.skipUnknownField(parcel, n);
            } else {
                jws = SafeParcelReader.createString(parcel, n);
            }
        }
        // Throws if reading did not end exactly where the object header said the object ends.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new JwsResponse(jws);
    }


    @Override
    public final Object[] newArray(int n) {
        return new JwsResponse[n];
    }
}
