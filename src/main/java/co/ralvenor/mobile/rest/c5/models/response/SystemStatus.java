/*
 * Models a device status reply whose top-level fields map straight onto this class, plus a nested
 * data object holding a status code. Status codes are strings: the constants give negative values
 * for in-progress states while unlocking, zero for unlocked and positive values for errors.
 * aggregatedStatusCode folds the error field and the data status into one such code. getProgress
 * turns the stored progress text into a number.
 */
package co.ralvenor.mobile.rest.c5.models.response;

import com.google.gson.annotations.SerializedName;

public class SystemStatus {
    /**
     * Codes are strings, so compare them with equals against these constants, not numerically;
     * "-1" and "1" differ only by sign yet one is an OK state and the other an error.
     */
    public static final String STATUS_OK_RECEIVED_UNLOCK_RESPONSE = "-1";
    public static final String STATUS_OK_SENDING_UNLOCK_REQUEST = "-2";
    public static final String STATUS_OK_ASSOCIATED = "-3";
    public static final String STATUS_OK_WAITING_ASSOCIATION = "-4";
    public static final String STATUS_OK_UNLOCKED = "0";
    public static final String STATUS_ERROR_INTERNAL_ERROR = "1";
    public static final String STATUS_ERROR_SERVER_UNREACHABLE = "2";
    public static final String STATUS_ERROR_SERVER_ERROR = "3";
    public static final String STATUS_ERROR_INVALID_KEY = "4";

    /**
     * Holds the nested data object; aggregatedStatusCode consults its status only when error is
     * null.
     */
    public static final class StatusData {
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Fields without an annotation use their own names as JSON keys under Gson's default naming,
     * so isConnected is read from a key named isConnected.
     */
    private String unitSystem;
    private String version;
    private Boolean isConnected;
    private String mode;
    private String productId;
    private String isTdma;
    private String productName;
    private Boolean https;
    private Boolean initialized;
    private String activated;
    private Boolean updateNeeded;
    private Boolean defaultPassword;
    private String stats;
    private Integer role;
    /**
     * Stored as text; getProgress and setProgress convert to and from Float at the boundary.
     */
    private String progress;
    @SerializedName("ui_message")
    private String uiMessage;
    private Boolean rebootRequired;
    /**
     * Typed as Object, so Gson fills it with a generic value (map, list, string, double or
     * boolean) matching whatever JSON arrives.
     */
    @SerializedName("APIError")
    private Object apiError;
    private String error;
    @SerializedName("data")
    private StatusData statusData;

    public String getUnitSystem() {
        return unitSystem;
    }

    public void setUnitSystem(String unitSystem) {
        this.unitSystem = unitSystem;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Boolean getConnected() {
        return isConnected;
    }

    public void setConnected(Boolean connected) {
        isConnected = connected;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getIsTdma() {
        return isTdma;
    }

    public void setIsTdma(String isTdma) {
        this.isTdma = isTdma;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Boolean getHttps() {
        return https;
    }

    public void setHttps(Boolean https) {
        this.https = https;
    }

    public Boolean getInitialized() {
        return initialized;
    }

    public void setInitialized(Boolean initialized) {
        this.initialized = initialized;
    }

    public String getActivated() {
        return activated;
    }

    public void setActivated(String activated) {
        this.activated = activated;
    }

    public Boolean getUpdateNeeded() {
        return updateNeeded;
    }

    public void setUpdateNeeded(Boolean updateNeeded) {
        this.updateNeeded = updateNeeded;
    }

    public Boolean getDefaultPassword() {
        return defaultPassword;
    }

    public void setDefaultPassword(Boolean defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    public String getStats() {
        return stats;
    }

    public void setStats(String stats) {
        this.stats = stats;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    /**
     * Null text gives null, not zero; for example "42.5" gives 42.5f and "abc" gives 0f. The
     * conditional's result type is Float, so the null branch returns null without unboxing.
     */
    public Float getProgress() {
        // Progress arrives as a string; an unparseable value counts as zero.
        try {
            return progress == null ? null : Float.parseFloat(progress);
        } catch (Throwable ex) {
            return 0f;
        }
    }

    /**
     * Stores the textual form, so setProgress(42.5f) keeps "42.5" and a later getProgress returns
     * 42.5f again; null clears the field.
     */
    public void setProgress(Float progress) {
        this.progress = progress == null ? null : String.valueOf(progress);
    }

    public String getUiMessage() {
        return uiMessage;
    }

    public void setUi_message(String ui_message) {
        this.uiMessage = ui_message;
    }

    public Boolean getRebootRequired() {
        return rebootRequired;
    }

    public void setRebootRequired(Boolean rebootRequired) {
        this.rebootRequired = rebootRequired;
    }

    public Object getApiError() {
        return apiError;
    }

    public void setApiError(Object apiError) {
        this.apiError = apiError;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public StatusData getStatusData() {
        return statusData;
    }

    public void setStatusData(StatusData statusData) {
        this.statusData = statusData;
    }

    // The error code takes precedence over the data status; neither present means unlocked.
    public String aggregatedStatusCode() {
        // For example, error "2" with data status "-3" yields "2", and error null with data status
        // "-1" yields "-1".
        if (this.error != null) {
            return this.error;
        }
        // A data object whose status is null falls through here, so it also reports "0", the same
        // as having no data at all.
        if (this.statusData != null && this.statusData.getStatus() != null) {
            return this.statusData.getStatus();
        }
        return STATUS_OK_UNLOCKED;
    }
}
