package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class JwsResponseCreator
    implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String jws = null;
        while (parcel.dataPosition() < end) {
            int n = parcel.readInt();
            // Any field id other than 2 is skipped; if field 2 never appears, jws stays null.
            if ((char) n != 2) {
                ParcelReader.skipUnknownField(parcel, n);
            } else {
                jws = ParcelReader.createString(parcel, n);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new JwsResponse(jws);
    }


    @Override
    public final Object[] newArray(int n) {
        return new JwsResponse[n];
    }
}
