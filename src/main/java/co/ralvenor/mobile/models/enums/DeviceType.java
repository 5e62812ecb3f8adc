/*
 * Device families, each mapped one-to-one onto the DeviceModel constant of the same name.
 */
package co.ralvenor.mobile.models.enums;

import co.ralvenor.mobile.rest.cloud.models.enums.DeviceModel;

public enum DeviceType {
    C5,
    G2;

    public DeviceModel toDeviceModel() {
        switch (this) {
            case C5:
                return DeviceModel.C5;
            case G2:
                return DeviceModel.G2;
            default:
                return null;
        }
    }
}
