/*
 * Lists the steps and failure outcomes of a firmware upgrade; the constants carry no data or
 * methods, so only their names and declaration order tell them apart.
 */
package co.ralvenor.mobile.models.enums;

public enum UpgradeStep {
    CONNECTING,
    LOGGING_IN,
    PREPARING_FIRMWARE,
    PREPARING,
    UPLOADING_IMAGE,
    REBOOTING,
    VERIFYING_IMAGE,
    PING_AFTER_REBOOT,
    FINISHED,
    STOPPED,
    NOT_STARTED,

    CONNECTION_FAILED,
    FIRMWARE_PREPARATION_FAILED,
    PREPARED,
    PREPARATION_FAILED,
    UPLOADING_FAILED_NO_FILE,
    UPLOADING_FAILED,
    REBOOT_FAILED,
    WAITING_REBOOT,
    RECONNECTION_FAILED,
    VERIFICATION_FAILED,
    FAILED;
}
