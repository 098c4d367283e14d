package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes a nullable Parcelable (a Bundle) into a Parcel: 0 for null, else 1 and its contents. */
public final class BundleUtil {
    private BundleUtil() {
    }

    public static void writeBundle(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
