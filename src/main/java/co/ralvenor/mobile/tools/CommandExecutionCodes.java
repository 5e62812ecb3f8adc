/*
 * Integer codes for command execution: two overall outcomes (CODE_OK, CODE_ERROR) and a separate
 * set of error codes. The groups overlap in value (CODE_ERROR and ERROR_CODE_UNREACHABLE are both
 * 1), so read a value against the group it was stored under.
 */
package co.ralvenor.mobile.tools;

public interface CommandExecutionCodes {
    static final int CODE_OK = 0;
    static final int CODE_ERROR = 1;

    /**
     * The only negative code. All the specific error codes are positive, so -1 cannot clash with
     * them.
     */
    static final int ERROR_CODE_UNKNOWN = -1;
    static final int ERROR_CODE_UNREACHABLE = 1;
    static final int ERROR_CODE_UNAUTHORIZED = 2;
    static final int ERROR_CODE_DEVICE_LOCKED = 3;

    static final int ERROR_CODE_UNEXPECTED_RESPONSE = 4;
    static final int ERROR_CODE_NO_API = 5;
    static final int ERROR_CODE_EXECUTION_FAILED = 6;
    static final int ERROR_CODE_INVALID_UNLOCK_KEY = 7;
    static final int ERROR_CODE_DEVICE_ALREADY_UNLOCKED = 8;
    static final int ERROR_CODE_UPLOAD_FAILED = 9;
    static final int ERROR_CODE_FILE_NOT_FOUND = 10;
    static final int ERROR_CODE_TIMEOUT = 11;
    static final int ERROR_CODE_INTERNAL_DEVICE_ERROR = 12;
    static final int ERROR_CODE_LINK_NOT_FOUND = 13;
    static final int ERROR_CODE_STORAGE_UNAVAILABLE = 14;
    static final int ERROR_CODE_CONNECTION_BROKEN = 15;
    static final int ERROR_CODE_NO_INTERNET_ACCESS = 16;
    static final int ERROR_CODE_FEATURE_KEY = 17;
    static final int ERROR_CODE_UNLOCK_KEY_CANT_BE_FETCHED = 18;
}
