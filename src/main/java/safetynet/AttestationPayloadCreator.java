/*
 * Rebuilds an AttestationPayload from a parcel by walking its field headers until the object's
 * end, keeping ids 2, 3 and 4 and skipping any other. Missing fields default to null text, null
 * bytes and code 0.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AttestationPayloadCreator
    implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        byte[] bytes = null;
        int code = 0;
        String text = null;
        while (parcel.dataPosition() < end) {
            int n = parcel.readInt();
            // The cast keeps the field id from the low 16 bits of the header; n itself goes to
            // each reader for the field size.
            switch ((char) n) {
                case 4: {
                    code = SafeParcelReader.readInt(parcel, n);
                    break;
                }
                case 3: {
                    bytes = SafeParcelReader.createByteArray(parcel, n);
                    break;
                }
                case 2: {
                    text = SafeParcelReader.createString(parcel, n);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, n);
                }
            }
        }
        // Fails if the loop did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AttestationPayload(text, bytes, code);
    }


    @Override
    public final Object[] newArray(int n) {
        return new AttestationPayload[n];
    }
}
