/*
 * Carries a firmware action with an optional device type, firmware and interaction result, and
 * moves them through an Android Bundle. Instances come only from the static of factories or from
 * fromBundle, and each with method returns a changed copy while the receiver stays as it was.
 * toBundle and fromBundle are a matched pair: the enums go in as serializables, the firmware as a
 * parcelable and the interaction result as JSON text, all under the same keys.
 */
package co.ralvenor.mobile.tools.models;

import android.os.Bundle;
import android.support.annotation.Nullable;

import co.ralvenor.mobile.models.Firmware;
import co.ralvenor.mobile.models.enums.DeviceType;
import co.ralvenor.mobile.tools.models.enums.AccessFirmwareAction;

public class AccessFirmwareInfo {

    /**
     * Keys carry the fully qualified class name as a prefix so these entries don't clash with
     * other extras in the same Bundle.
     */
    private static final String EXTRA_DEVICE_TYPE = AccessFirmwareInfo.class.getName() + ".EXTRA_DEVICE_TYPE";
    private static final String EXTRA_ACTION = AccessFirmwareInfo.class.getName() + ".EXTRA_ACTION";
    private static final String EXTRA_FIRMWARE = AccessFirmwareInfo.class.getName() + ".EXTRA_FIRMWARE";
    private static final String EXTRA_DATA = AccessFirmwareInfo.class.getName() + ".EXTRA_DATA";

    @Nullable
    private DeviceType deviceType;
    private AccessFirmwareAction action;
    @Nullable
    private Firmware firmware;
    @Nullable
    private InteractionResult data;

    private AccessFirmwareInfo() {
    }

    /**
     * Shallow copy used by every with method, so the copy and the original share the same firmware
     * and interaction result objects.
     */
    private AccessFirmwareInfo(AccessFirmwareInfo accessFirmwareInfo) {
        this.deviceType = accessFirmwareInfo.deviceType;
        this.action = accessFirmwareInfo.action;
        this.firmware = accessFirmwareInfo.firmware;
        this.data = accessFirmwareInfo.data;
    }

    @Nullable
    public DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * Callers must keep the return value, because the object this is called on is never changed.
     */
    public AccessFirmwareInfo withDeviceType(DeviceType deviceType) {
        AccessFirmwareInfo accessFirmwareInfo = new AccessFirmwareInfo(this);
        accessFirmwareInfo.deviceType = deviceType;

        return accessFirmwareInfo;
    }

    public AccessFirmwareAction getAction() {
        return action;
    }

    public AccessFirmwareInfo withAction(AccessFirmwareAction action) {
        AccessFirmwareInfo accessFirmwareInfo = new AccessFirmwareInfo(this);
        accessFirmwareInfo.action = action;

        return accessFirmwareInfo;
    }

    @Nullable
    public Firmware getFirmware() {
        return firmware;
    }

    public AccessFirmwareInfo withFirmware(Firmware firmware) {
        AccessFirmwareInfo accessFirmwareInfo = new AccessFirmwareInfo(this);
        accessFirmwareInfo.firmware = firmware;

        return accessFirmwareInfo;
    }

    @Nullable
    public InteractionResult getData() {
        return data;
    }

    public AccessFirmwareInfo withData(InteractionResult data) {
        AccessFirmwareInfo accessFirmwareInfo = new AccessFirmwareInfo(this);
        accessFirmwareInfo.data = data;

        return accessFirmwareInfo;
    }

    public Bundle toBundle() {
        Bundle extras = new Bundle();

        extras.putSerializable(EXTRA_DEVICE_TYPE, deviceType);
        extras.putSerializable(EXTRA_ACTION, action);
        extras.putParcelable(EXTRA_FIRMWARE, firmware);
        // The interaction result is stored as a JSON string rather than as an object, and a null
        // result is written as a null string.
        extras.putString(EXTRA_DATA, data == null ? null : data.toJson());

        return extras;
    }

    @Override
    public String toString() {
        return "AccessFirmwareAction{" +
                "deviceType=" + deviceType +
                ", action=" + action +
                ", firmware=" + firmware +
                ", data=" + data +
                '}';
    }

    /**
     * Reads back what toBundle wrote. A key missing from the Bundle leaves device type, action or
     * firmware null.
     */
    public static AccessFirmwareInfo fromBundle(Bundle extras) {
        AccessFirmwareInfo accessFirmwareInfo = new AccessFirmwareInfo();

        accessFirmwareInfo.deviceType = (DeviceType) extras.getSerializable(EXTRA_DEVICE_TYPE);
        accessFirmwareInfo.action = (AccessFirmwareAction) extras.getSerializable(EXTRA_ACTION);
        accessFirmwareInfo.firmware = extras.getParcelable(EXTRA_FIRMWARE);
        // The string goes to parseFromJson as read, so it is null whenever toBundle stored a null
        // result.
        accessFirmwareInfo.data = InteractionResult.parseFromJson(extras.getString(EXTRA_DATA));

        return accessFirmwareInfo;
    }

    /**
     * The device type is taken from the firmware, so a null firmware throws a NullPointerException
     * here.
     */
    public static AccessFirmwareInfo of(AccessFirmwareAction action, Firmware firmware) {
        return of(firmware.getDeviceType(), action, firmware, null);
    }

    public static AccessFirmwareInfo of(AccessFirmwareAction action, InteractionResult interactionResult) {
        return of(null, action, null, interactionResult);
    }

    public static AccessFirmwareInfo of(AccessFirmwareAction action) {
        return of(null, action, null, null);
    }

    /**
     * Shared by the public overloads. It sets the fields directly instead of chaining with
     * methods, which would make one copy per field.
     */
    private static AccessFirmwareInfo of(DeviceType deviceType, AccessFirmwareAction action, Firmware firmware, InteractionResult interactionResult) {
        AccessFirmwareInfo accessFirmwareInfo = new AccessFirmwareInfo();
        accessFirmwareInfo.deviceType = deviceType;
        accessFirmwareInfo.action = action;
        accessFirmwareInfo.firmware = firmware;
        accessFirmwareInfo.data = interactionResult;

        return accessFirmwareInfo;
    }
}
