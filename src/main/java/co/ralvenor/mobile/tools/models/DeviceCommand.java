/*
 * Lists the commands that can be sent to a device, each tagged with a fixed integer id that
 * fromIdOrNull maps back to its constant.
 */
package co.ralvenor.mobile.tools.models;

public enum DeviceCommand {
    CHECK_REACHABLE(1),
    DO_LOGIN(2),
    CHECK_LOGIN_REQUIRED(3),
    GET_STATUS(4),
    INSTALL_C5_FIRMWARE_WEP_API(5),
    GET_C5_INSTALLING_FIRMWARE(6),
    SCAN_C5(7),
    GET_C5_UPTIME(8),
    DISABLE_AUTO_REBOOT(9),
    GET_STATUS_DISABLING_REBOOT(10),
    GET_STATUS_SILENTLY(11),
    GET_DASHBOARD_DATA(12),
    ENABLE_AUTO_REBOOT(13),
    UNLOCK_C5(14),
    FACTORY_RESET(15),
    GET_WEB_AIM_DATA(16),
    APPLY_C5_CONFIG(17),
    SCAN_FOR_SSIDS(18),
    GET_AUTOUNLOCK_STATUS(19),
    APPLY_G2_CONFIG(20),
    REBOOT_DEVICE(21),
    LOAD_G2_CONFIG(22),
    SEND_AIMING_DONE(23),
    GET_AUTO_PROVISION_STATUS(24),
    APPLY_C5_CONFIG_AUTO_UNLOCK(25),
    GET_REST_DEVICE_INFO(26),
    GET_REST_AIM_DATA(27),
    ;

    /**
     * Lookup compares this field and not the ordinal, so the id-to-command mapping stays the same
     * if the constants are reordered.
     */
    private final int id;

    DeviceCommand(int id) {
        this.id = id;
    }

    public int getCommandId() {
        return id;
    }

    /**
     * Scans every constant in turn. An unknown id such as 0 or 28 gives null, and if two constants
     * shared an id the one declared first would win.
     */
    public static DeviceCommand fromIdOrNull(int id) {
        for (DeviceCommand deviceCommand : DeviceCommand.values()) {
            if (deviceCommand.getCommandId() == id) {
                return deviceCommand;
            }
        }
        return null;
    }
}
