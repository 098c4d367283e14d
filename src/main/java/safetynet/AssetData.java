/*
 * Holds one asset's name, data holder, file descriptor, timestamp and payload as a parcelable
 * object. AssetDataCreator writes and reads its fields by id, and the shorter constructors below
 * fill every unset field with null or zero.
 */
package safetynet;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class AssetData extends AbstractSafeParcelable {

    public static final Parcelable.Creator<AssetData> CREATOR = new AssetDataCreator();

    public String name;

    public DataHolder dataHolder;

    // Cleared once the object has been written to a Parcel.
    public ParcelFileDescriptor fileDescriptor;

    public long timestamp;

    public byte[] payload;


    /**
     * All other constructors delegate here, and any argument may be null. A zero timestamp is also
     * what createFromParcel yields when field 5 is absent.
     */
    public AssetData(String name, DataHolder dataHolder, ParcelFileDescriptor fd, long timestamp, byte[] payload) {
        this.name = name;
        this.dataHolder = dataHolder;
        this.fileDescriptor = fd;
        this.timestamp = timestamp;
        this.payload = payload;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Drops the descriptor reference after writing it to the parcel.
        ParcelFileDescriptor fd = this.fileDescriptor;
        // The write lives in the creator, next to createFromParcel, so the field ids it writes sit
        // beside the ids the reader expects.
        AssetDataCreator.writeAssetData(this, parcel, flags);
        this.fileDescriptor = null;
    }


    public AssetData() {
        this(null, null, null, 0L, null);
    }

    public AssetData(String name) {
        this(name, null, null, 0L, null);
    }

    public AssetData(String name, DataHolder dataHolder) {
        this(name, dataHolder, null, 0L, null);
    }

    public AssetData(long timestamp, byte[] payload) {
        this(null, null, null, timestamp, payload);
    }
}
