/*
 * Maps status codes of an automatic unlock to a state and a string resource id for its message.
 * forCode turns a received code string into a constant. isFinished, isProgress and isFailed sort
 * every constant into exactly one of three groups: the five error constants, the six IN_PROGRESS
 * ones, or FINISHED.
 */
package co.ralvenor.mobile.models.enums;

import co.ralvenor.mobile.R;

/**
 * Codes are compared as exact strings. Here positive codes are errors, negative codes are progress
 * steps and "0" is success.
 */
public enum UnlockStatus {
    INTERNAL_ERROR("1", R.string.auto_unlock_status_internal_error),
    SERVER_UNREACHABLE_ERROR("2", R.string.auto_unlock_status_server_unreachable),
    SERVER_ERROR("3", R.string.auto_unlock_status_server_error),
    INVALID_KEY_ERROR("4", R.string.auto_unlock_status__invalid_key),
    IN_PROGRESS_CONNECTING("-6", R.string.connecting),
    IN_PROGRESS_REBOOTING("-5", R.string.c5_rebooting),
    IN_PROGRESS_WAITING_ASSOCIATION("-4", R.string.auto_unlock_status_waiting_association),
    IN_PROGRESS_ASSOCIATED("-3", R.string.auto_unlock_status_associated),
    IN_PROGRESS_SENDING_UNLOCK_REQUEST("-2", R.string.auto_unlock_status_sending_unlock_request),
    IN_PROGRESS_RECEIVED_UNLOCK_RESPONSE("-1", R.string.auto_unlock_status_received_unlock_response),
    FINISHED("0", R.string.auto_unlock_status_successfully_unlocked),
    UNKNOWN_ERROR("", R.string.auto_unlock_status_unknown_error);

    private String code;
    private int msgId;

    UnlockStatus(String code, int msgId) {
        this.code = code;
        this.msgId = msgId;
    }

    public String getCode() {
        return code;
    }

    public int getMsgId() {
        return msgId;
    }

    public boolean isFinished() {
        return this == FINISHED;
    }

    public boolean isProgress() {
        switch (this) {
            case IN_PROGRESS_WAITING_ASSOCIATION:
            case IN_PROGRESS_ASSOCIATED:
            case IN_PROGRESS_SENDING_UNLOCK_REQUEST:
            case IN_PROGRESS_RECEIVED_UNLOCK_RESPONSE:
            case IN_PROGRESS_CONNECTING:
            case IN_PROGRESS_REBOOTING:
                return true;
            default:
                return false;
        }
    }

    public boolean isFailed() {
        switch (this) {
            case INTERNAL_ERROR:
            case SERVER_UNREACHABLE_ERROR:
            case SERVER_ERROR:
            case INVALID_KEY_ERROR:
            case UNKNOWN_ERROR:
                return true;
            default:
                return false;
        }
    }

    /**
     * Scans the constants in declaration order and returns the first one with an equal code. A
     * null or unmatched code falls back to UNKNOWN_ERROR, which isFailed treats as a failure, so
     * callers never get null.
     */
    public static UnlockStatus forCode(String code) {
        if (code == null) {
            return UnlockStatus.UNKNOWN_ERROR;
        }
        for (UnlockStatus status : values()) {
            if (status.getCode().equals(code)) {
                return status;
            }
        }
        return UnlockStatus.UNKNOWN_ERROR;
    }
}
