/*
 * Device status for a C5 that adds reboot-lock, aim-done and activation flags to the parent status
 * and carries them across a Parcel as one byte each, after the parent's fields.
 */
package co.ralvenor.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status Dto for a C5 device
 */

public class C5Status extends DeviceStatusInfo implements Parcelable {

    /**
     * Starts true, so a status built with the no-argument constructor reads as activated until
     * told otherwise; the other two flags start false.
     */
    private boolean mIsActivated = true;
    private boolean rebootLocked;
    private boolean aimDoneFlag;

    public C5Status() {
        super();
    }

    /**
     * The order must match writeToParcel: parent fields first, then rebootLocked, then
     * aimDoneFlag, then mIsActivated, one byte each.
     */
    public C5Status(Parcel in) {
        super(in);
        rebootLocked = in.readByte() != 0;
        aimDoneFlag = in.readByte() != 0;
        mIsActivated = in.readByte() != 0;
    }

    /**
     * Android rebuilds C5Status objects from a Parcel through this public static field; newArray
     * only allocates the array and leaves its elements null.
     */
    public static final Creator<C5Status> CREATOR = new Creator<C5Status>() {
        @Override
        public C5Status createFromParcel(Parcel in) {
            return new C5Status(in);
        }

        @Override
        public C5Status[] newArray(int size) {
            return new C5Status[size];
        }
    };

    public boolean isAimDoneFlag() {
        return aimDoneFlag;
    }

    public void setAimDoneFlag(boolean aimDoneFlag) {
        this.aimDoneFlag = aimDoneFlag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(in) before it reads
        // these bytes.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (rebootLocked ? 1 : 0));
        dest.writeByte((byte) (aimDoneFlag ? 1 : 0));
        dest.writeByte((byte) (mIsActivated ? 1 : 0));
    }

    public void setRebootLocked(boolean locked) {
        rebootLocked = locked;
    }

    public void setActivated(boolean activated) {
        mIsActivated = activated;
    }

    public boolean isActivated() {
        return mIsActivated;
    }

}
