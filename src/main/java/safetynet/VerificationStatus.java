/*
 * Carries an integer status code and a success flag as a parcelable, written as fields 2 and 3;
 * VerificationStatusCreator reads them back into the constructor.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import util.ObjectDebug;

public final class VerificationStatus extends AbstractSafeParcelable {

    public static final Parcelable.Creator<VerificationStatus> CREATOR = new VerificationStatusCreator();

    public final int statusCode;

    public final  boolean success;

    public VerificationStatus(int statusCode, boolean success) {
        this.statusCode = statusCode;
        this.success = success;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int n) {
        int header = ObjectDebug.beginHeader(parcel, 20293);
        int statusCode = this.statusCode;
        // Header of field 2 holding a 4-byte value.
        parcel.writeInt(262146);
        parcel.writeInt(statusCode);
        boolean success = this.success;
        // Header of field 3 holding a 4-byte value. The boolean travels as the int 1 or 0, which
        // the reader's case 3 reads with readBoolean.
        parcel.writeInt(262147);
        parcel.writeInt((int)(success ? 1 : 0));
        ObjectDebug.finishHeader(parcel, header);
    }
}
