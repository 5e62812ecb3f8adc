/*
 * Holds a device's status flags, firmware version and last heartbeat, and flattens them into a
 * Parcel so they can travel between components. The class is abstract: each concrete subclass
 * supplies its own CREATOR and calls the Parcel constructor. That constructor reads the fields in
 * exactly the order writeToParcel wrote them.
 */
package co.ralvenor.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a status check found out about a device: whether it answers, accepts the credentials, is
 * locked, which firmware it runs, whether it has the newer API, and when it last answered.
 */
public abstract class DeviceStatusInfo implements Parcelable {

    private boolean reachable;
    private boolean canAuth;
    private boolean locked;
    private String firmwareVersion;
    private boolean hasApi;
    private long lastHeartbeat;

    public DeviceStatusInfo() {
    }

    /**
     * The order must match writeToParcel.
     */
    protected DeviceStatusInfo(Parcel in) {
        // Each boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        reachable = in.readByte() != 0;
        canAuth = in.readByte() != 0;
        locked = in.readByte() != 0;
        firmwareVersion = in.readString();
        hasApi = in.readByte() != 0;
        // A field added later has to be written and read at the same position in both methods, or
        // every field after it reads the wrong bytes.
        lastHeartbeat = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (reachable ? 1 : 0));
        dest.writeByte((byte) (canAuth ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeString(firmwareVersion);
        dest.writeByte((byte) (hasApi ? 1 : 0));
        dest.writeLong(lastHeartbeat);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so this returns 0.
        return 0;
    }

    public boolean isReachable() {
        return reachable;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public boolean isCanAuth() {
        return canAuth;
    }

    public void setCanAuth(boolean canAuth) {
        this.canAuth = canAuth;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public boolean isHasApi() {
        return hasApi;
    }

    public void setHasApi(boolean hasApi) {
        this.hasApi = hasApi;
    }

    public long getLastHeartbeat() {
        return lastHeartbeat;
    }

    public void setLastHeartbeat(long lastHeartbeat) {
        this.lastHeartbeat = lastHeartbeat;
    }
}
