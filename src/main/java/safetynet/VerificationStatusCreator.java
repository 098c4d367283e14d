package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class VerificationStatusCreator
    implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Missing fields leave statusCode 0 and success false, and unknown field ids are skipped,
        // so extra fields don't stop the read.
        int end = ParcelReader.validateObjectHeader(parcel);
        boolean success = false;
        int statusCode = 0;
        while (parcel.dataPosition() < end) {
            int n = parcel.readInt();
            // The field id is the low 16 bits, so 262147 (0x40003) selects case 3.
            switch ((char) n) {
                case 2: {
                    statusCode = ParcelReader.readInt(parcel, n);
                    break;
                }
                case 3: {
                    success = ParcelReader.readBoolean(parcel, n);
                    break;
                }
                default: {
                    ParcelReader.skipUnknownField(parcel, n);
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new VerificationStatus(statusCode, success);
    }


    @Override
    public final Object[] newArray(int n) {
        return new VerificationStatus[n];
    }
}
