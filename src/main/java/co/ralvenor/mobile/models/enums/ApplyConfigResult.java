/*
 * Outcomes of applying a configuration: applied or failed, with warnings or a reboot.
 */
package co.ralvenor.mobile.models.enums;

public enum ApplyConfigResult {
    APPLIED_SHOW_RECONNECT_WARNING,
    APPLIED_SHOW_AUTO_MODE_WARNING,
    APPLIED_AND_REBOOTING,
    APPLIED,
    FAILED,
    FAILED_AND_REBOOTING,
    FAILED_ON_DEVICE_AND_REBOOTING;

}
