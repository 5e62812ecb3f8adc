/*
 * Represents a scanned device in an inventory list, with UI flags for selection and freshness plus
 * its serial number, MAC address, model and inventory time. It implements Parcelable so instances
 * can pass between Android components: writeToParcel and the Parcel constructor must read and
 * write the fields in the same order. The justScanned factory builds an entry for a fresh scan,
 * locked and stamped with the current time.
 */
package co.ralvenor.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;

public class InventoryDevice implements Parcelable {

    private boolean selected = false;
    /**
     * Has no initializer, so it starts false until set.
     */
    private boolean locked;
    private boolean justScanned = false;
    /**
     * Set by the factory to System.currentTimeMillis(), which counts milliseconds since the epoch.
     */
    private long inventoryDate;
    private String serialNumber;
    private String macAddress;
    private DeviceModel deviceModel;

    public InventoryDevice() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: selected, justScanned, serial,
     * MAC, locked, model, date; changing one side without the other corrupts every later field.
     */
    protected InventoryDevice(Parcel in) {
        selected = in.readByte() != 0;
        justScanned = in.readByte() != 0;
        serialNumber = in.readString();
        macAddress = in.readString();
        locked = in.readByte() != 0;
        deviceModel = (DeviceModel) in.readSerializable();
        inventoryDate = in.readLong();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isJustScanned() {
        return justScanned;
    }

    public void setJustScanned(boolean justScanned) {
        this.justScanned = justScanned;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    public long getInventoryDate() {
        return inventoryDate;
    }

    public void setInventoryDate(long inventoryDate) {
        this.inventoryDate = inventoryDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as bytes 1 or 0 and are read back as "not zero".
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (justScanned ? 1 : 0));
        dest.writeString(serialNumber);
        dest.writeString(macAddress);
        dest.writeByte((byte) (locked ? 1 : 0));
        // The enum goes through Java serialization, so the constructor must cast the object it
        // reads back.
        dest.writeSerializable(this.deviceModel);
        dest.writeLong(inventoryDate);
    }

    /**
     * The Android framework uses this creator to rebuild instances and arrays from a parcel.
     */
    public static final Creator<InventoryDevice> CREATOR = new Creator<InventoryDevice>() {
        @Override
        public InventoryDevice createFromParcel(Parcel in) {
            return new InventoryDevice(in);
        }

        @Override
        public InventoryDevice[] newArray(int size) {
            return new InventoryDevice[size];
        }
    };

    /**
     * Marks a fresh scan as locked, just scanned and unselected, stamped with the current time.
     */
    public static InventoryDevice justScanned(String serialNumber, String macAddress, String deviceModel) {
        InventoryDevice inventoryDevice = new InventoryDevice();
        inventoryDevice.setLocked(true);
        inventoryDevice.setInventoryDate(System.currentTimeMillis());
        inventoryDevice.setJustScanned(true);
        inventoryDevice.setSelected(false);
        inventoryDevice.setSerialNumber(serialNumber);
        inventoryDevice.setMacAddress(macAddress);
        // Resolves the model string through DeviceModel.fromAlias, with C5 passed as its second
        // argument.
        inventoryDevice.setDeviceModel(DeviceModel.fromAlias(deviceModel, DeviceModel.C5));
        return inventoryDevice;
    }
}
