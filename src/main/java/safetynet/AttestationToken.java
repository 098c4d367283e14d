/*
 * Wraps a single token string as a parcelable whose only field is id 2, paired with
 * AttestationTokenCreator for reading.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import util.ObjectDebug;

public final class AttestationToken extends AbstractSafeParcelable {

    public static final Parcelable.Creator<AttestationToken> CREATOR = new AttestationTokenCreator();

    public final String token;


    public AttestationToken(String token) {
        this.token = token;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int n) {
        // The position beginHeader returns must reach finishHeader after the token is written,
        // which closes the object.
        int header = ObjectDebug.beginHeader(parcel, 20293);
        ObjectDebug.writeString(parcel, 2, this.token, false);
        ObjectDebug.finishHeader(parcel, header);
    }
}
