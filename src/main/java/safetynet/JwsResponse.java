/*
 * Wraps one JWS string as a parcelable with a single field, id 2, inside an object header;
 * JwsResponseCreator reads it back.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import util.ObjectDebug;

public final class JwsResponse extends AbstractSafeParcelable {

    public static final Parcelable.Creator<JwsResponse> CREATOR = new JwsResponseCreator();

    public final String jws;

    public JwsResponse(String jws) {
        this.jws = jws;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int n) {
        int header = ObjectDebug.beginHeader(parcel, 20293);
        // Field id 2 must match the only id JwsResponseCreator accepts.
        ObjectDebug.writeString(parcel, 2, this.jws, false);
        ObjectDebug.finishHeader(parcel, header);
    }
}
