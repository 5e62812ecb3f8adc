/*
 * A concrete DeviceStatusInfo for G2 devices that adds no fields, so it parcels exactly as its
 * parent does.
 */
package co.ralvenor.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status Dto for a G2 device
 */
public class G2Status extends DeviceStatusInfo implements Parcelable {

    public G2Status() {
        super();
    }

    public G2Status(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds through the parent's Parcel constructor; newArray serves typed arrays.
     */
    public static final Creator<G2Status> CREATOR = new Creator<G2Status>() {
        @Override
        public G2Status createFromParcel(Parcel in) {
            return new G2Status(in);
        }

        @Override
        public G2Status[] newArray(int size) {
            return new G2Status[size];
        }
    };
}
