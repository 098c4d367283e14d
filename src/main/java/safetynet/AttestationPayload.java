/*
 * Carries a text, a byte array and an integer code as a parcelable value, written as fields 2, 3
 * and 4 of one safe-parcel object. AttestationPayloadCreator reads the same ids back.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import util.ObjectDebug;

/**
 * Entry of the harmful apps list.
*/
public class AttestationPayload extends AbstractSafeParcelable {

    public static final Parcelable.Creator<AttestationPayload> CREATOR = new AttestationPayloadCreator();

    public final String text;

    public final byte[] bytes;

    public final int code;

    public AttestationPayload(String text, byte[] bytes, int code) {
        this.text = text;
        this.bytes = bytes;
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = ObjectDebug.beginHeader(parcel, 20293);
        ObjectDebug.writeString(parcel, 2, text, false);
        byte[] bs = bytes;
        // A null array writes no field 3 at all, and the reader then leaves bytes null.
        if (bs != null) {
            int bytesHeader = ObjectDebug.beginHeader(parcel, 3);
            parcel.writeByteArray(bs);
            ObjectDebug.finishHeader(parcel, bytesHeader);
        }
        int code_ = code;
        // Header of field 4 holding a 4-byte value.
        parcel.writeInt(262148);
        parcel.writeInt(code_);
        // Closes the object using the position beginHeader returned, so it must come after every
        // field.
        ObjectDebug.finishHeader(parcel, header);
    }
}
